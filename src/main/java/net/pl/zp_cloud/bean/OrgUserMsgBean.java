/*
 * Holds the detail of one contact as the server sends it: name, phone, org, level, main position
 * and the frequent-contact flag.
 */
package net.pl.zp_cloud.bean;

/**
 * frequentUser is 0 when the user is not among my frequent contacts.
 */
public class OrgUserMsgBean {
    private String name;
    private String mobile;
    private String userOrgName;
    private String level;
    private String mainPosition;
    private int frequentUser;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserOrgName() {
        return userOrgName;
    }

    public String getLevel() {
        return level;
    }

    public String getMainPosition() {
        return mainPosition;
    }

    public int getFrequentUser() {
        return frequentUser;
    }
}
