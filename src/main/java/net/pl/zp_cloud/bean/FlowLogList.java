/*
 * One step of a manuscript's flow log: who acted, what the action was, when, their phone and a
 * note.
 */
package net.pl.zp_cloud.bean;

import java.io.Serializable;

/**
 * Serializable, so a step can go through Java serialization, for example inside a list of steps.
 */
public class FlowLogList implements Serializable {
    private String createUserName;
    private String actionName;
    private String createDate;
    private String mobile;
    private String description;

    public String getCreateUserName() {
        return createUserName;
    }

    public String getActionName() {
        return actionName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDescription() {
        return description;
    }
}
