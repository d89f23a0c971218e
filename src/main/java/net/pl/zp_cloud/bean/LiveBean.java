/*
 * Describes one live event as the server returns it. It carries the display fields, the play and
 * push stream addresses, the share code, the time strings and the list of members, all read-only.
 */
package net.pl.zp_cloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A live event; type 0 is a video live, 1 an image-text live; state 3 means it has ended.
 */
public class LiveBean implements Serializable {
    private String id;
    private String contentId;
    private String creatorId;
    private String title;
    private String thumbUrl;
    /**
     * An int code where only 0 and 1 have meanings; code that checks it should treat any other
     * value as unknown.
     */
    private int type;
    /**
     * 3 is the only state with a stated meaning, so testing for an ended live means comparing with
     * 3.
     */
    private int state;
    private String location;
    private String mission;
    private String playUrl;
    private String pushStreamUrl;
    private String shareCode;
    private String startTimeString;
    private String endTimeString;
    private String velnelinUrl;
    /**
     * Is null when the reply has no members, so callers must check it before iterating.
     */
    private List<AddLiveMemberBean> userInfos;

    public String getId() {
        return id;
    }

    public String getContentId() {
        return contentId;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public String getLocation() {
        return location;
    }

    public String getMission() {
        return mission;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getPushStreamUrl() {
        return pushStreamUrl;
    }

    public String getShareCode() {
        return shareCode;
    }

    public String getStartTimeString() {
        return startTimeString;
    }

    public String getEndTimeString() {
        return endTimeString;
    }

    public String getVelnelinUrl() {
        return velnelinUrl;
    }

    public List<AddLiveMemberBean> getUserInfos() {
        return userInfos;
    }
}
