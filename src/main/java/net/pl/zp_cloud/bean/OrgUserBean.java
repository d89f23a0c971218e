/*
 * Represents one contact both as a server record and as a greenDAO row, so the contact list can be
 * kept locally. Each stored field maps to a named column, and the full constructor takes them all
 * at once.
 */
package net.pl.zp_cloud.bean;

import java.io.Serializable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Property;

/**
 * A contact. frequentUser is 0 when the user is not among my frequent contacts. currentUserId and
 * idx (the order) belong to the table only.
 */
@Entity
public class OrgUserBean implements Serializable {
    /**
     * Fixes the serial version, so serialized contacts still read back after compatible changes to
     * this class.
     */
    static final long serialVersionUID = 1L;

    /**
     * The contact id is the primary key, so the table holds at most one row per id, even across
     * different currentUserId values.
     */
    @Id
    private String id;

    @Property(nameInDb = "CURRENT_USER_ID")
    private String currentUserId;

    /**
     * A plain int that defaults to 0, so beans saved without an order all share index 0.
     */
    @Property(nameInDb = "IDX")
    private int idx;

    @Property(nameInDb = "NAME")
    private String name;

    @Property(nameInDb = "USER_NAME")
    private String userName;

    @Property(nameInDb = "MOBILE")
    private String mobile;

    @Property(nameInDb = "TELEPHONE")
    private String telephone;

    @Property(nameInDb = "USER_ORG_NAME")
    private String userOrgName;

    @Property(nameInDb = "LEVEL")
    private String level;

    @Property(nameInDb = "MAIN_POSITION")
    private String mainPosition;

    /**
     * Defaults to 0, so a bean built empty reads as not a frequent contact.
     */
    @Property(nameInDb = "FREQUENT_USER")
    private int frequentUser;

    /**
     * Sets every column at once, with the arguments in field order. Several are adjacent Strings,
     * so swapping two of them still compiles.
     */
    public OrgUserBean(String id, String currentUserId, int idx, String name, String userName, String mobile, String telephone, String userOrgName, String level, String mainPosition, int frequentUser) {
        this.id = id;
        this.currentUserId = currentUserId;
        this.idx = idx;
        this.name = name;
        this.userName = userName;
        this.mobile = mobile;
        this.telephone = telephone;
        this.userOrgName = userOrgName;
        this.level = level;
        this.mainPosition = mainPosition;
        this.frequentUser = frequentUser;
    }

    /**
     * Leaves every field null or 0, for code that fills the bean through its setters.
     */
    public OrgUserBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getUserOrgName() {
        return userOrgName;
    }

    public void setUserOrgName(String userOrgName) {
        this.userOrgName = userOrgName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getMainPosition() {
        return mainPosition;
    }

    public void setMainPosition(String mainPosition) {
        this.mainPosition = mainPosition;
    }

    public int getFrequentUser() {
        return frequentUser;
    }

    public void setFrequentUser(int frequentUser) {
        this.frequentUser = frequentUser;
    }
}
