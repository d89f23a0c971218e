/*
 * Holds one delegation as read from a reply: who hands work to whom, each side by id and name,
 * over which period, and its status code with display text; it is Serializable so it can travel
 * between screens.
 */
package net.pl.zp_cloud.bean;

import java.io.Serializable;

/**
 * A delegation; status 0 new, 1 accepted, 2 refused, 3 and 4 as shown by statusName.
 */
public class EntrustmentBean implements Serializable {
    private String id;
    private String fromUserId;
    private String fromUserName;
    private String toUserId;
    private String toUserName;
    /**
     * Start and end times stay as the strings received; nothing here parses or compares them.
     */
    private String startTime;
    private String endTime;
    private int status;
    private String statusName;

    public String getId() {
        return id;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusName() {
        return statusName;
    }
}
