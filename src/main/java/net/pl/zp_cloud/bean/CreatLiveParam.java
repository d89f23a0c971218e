/*
 * Collects the fields of a live to be saved, through setters only, with no getters. The object is
 * then turned into a request body.
 */
package net.pl.zp_cloud.bean;

import java.util.List;

/**
 * The JSON body of a live save.
 */
public class CreatLiveParam {
    private String id;
    private String title;
    private String state;
    private String startTime;
    private String endTime;
    private String showWaterMark;
    /**
     * Each member carries its user id, location and mission; members built with the three-value
     * constructor send a null name, phone and play address.
     */
    private List<AddLiveMemberBean> userInfos;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setShowWaterMark(String showWaterMark) {
        this.showWaterMark = showWaterMark;
    }

    public void setUserInfos(List<AddLiveMemberBean> userInfos) {
        this.userInfos = userInfos;
    }
}
