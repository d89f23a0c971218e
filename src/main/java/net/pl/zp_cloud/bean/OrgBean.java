package net.pl.zp_cloud.bean;

import java.io.Serializable;

/**
 * One org unit; parent tells whether it has child units (otherwise it lists members).
 */
public class OrgBean implements Serializable {
    private String id;
    private String name;
    private boolean parent;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isParent() {
        return parent;
    }
}
