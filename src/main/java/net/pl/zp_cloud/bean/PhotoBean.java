package net.pl.zp_cloud.bean;

import java.io.Serializable;

/**
 * One file of the personal library; resType "1" is an image, "2" a video (coverUrl is its cover).
 */
public class PhotoBean implements Serializable {
    private String id;
    private String resType;
    private String resUrl;
    private String coverUrl;
    private String createDate;
    private String oriFileName;

    public String getId() {
        return id;
    }

    public String getResType() {
        return resType;
    }

    public String getResUrl() {
        return resUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getOriFileName() {
        return oriFileName;
    }
}
