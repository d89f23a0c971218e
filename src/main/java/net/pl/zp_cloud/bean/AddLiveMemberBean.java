/*
 * Describes one live participant, with their user id, name, phone, post location, task and play
 * address. It is Serializable, so it can go through Java serialization whole.
 */
package net.pl.zp_cloud.bean;

import java.io.Serializable;

public class AddLiveMemberBean implements Serializable {
    private String userId;
    private String userName;
    private String mobile;
    private String location;
    private String mission;
    private String playUrl;

    public AddLiveMemberBean() {
    }

    /**
     * Builds a member from the three values the creator chooses; userName, mobile and playUrl stay
     * null.
     */
    public AddLiveMemberBean(String userId, String location, String mission) {
        this.userId = userId;
        this.location = location;
        this.mission = mission;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * mobile and playUrl have no setters here, so on beans made by either constructor they stay
     * null.
     */
    public String getMobile() {
        return mobile;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMission() {
        return mission;
    }

    public void setMission(String mission) {
        this.mission = mission;
    }

    public String getPlayUrl() {
        return playUrl;
    }
}
