/*
 * Holds one video as an id, a url, a description, a thumbnail url and a separate aliVideoId. News
 * keeps one of these as its videoInfo. Serializable, with only String fields, so it can go through
 * Java serialization as a whole.
 */
package net.pl.zp_cloud.bean;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    private String id;
    private String url;
    private String desc;
    private String thumbUrl;
    private String aliVideoId;

    public VideoInfo() {
    }

    /**
     * Sets every field but aliVideoId, which stays null until setAliVideoId. desc has no setter,
     * so this constructor is the only way to give it a value.
     */
    public VideoInfo(String id, String url, String desc, String thumbUrl) {
        this.id = id;
        this.url = url;
        this.desc = desc;
        this.thumbUrl = thumbUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getAliVideoId() {
        return aliVideoId;
    }

    public void setAliVideoId(String aliVideoId) {
        this.aliVideoId = aliVideoId;
    }
}
