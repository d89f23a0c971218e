/*
 * Read-only model of one tip: poster id and nickname, creation time, the text in data, two counts
 * and two lists of Info. Nothing here fills the fields, so they come from reflection-based
 * deserialization. The same Info type serves both lists; pictures use its url, and videos use both
 * url and image.
 */
package net.pl.zp_cloud.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A tip (爆料): createtime is in milliseconds; the attach set holds images (url), the video set
 * videos (url, cover image).
 */
public class ReportMaterial implements Serializable {
    private String id;
    private String nickname;
    private String createtime;
    private String data;
    /**
     * The counts are text, so callers parse them before any arithmetic. They are not derived from
     * the list sizes here.
     */
    private String imgCount;
    private String vedioCount;
    private List<Info> dataBaoliaoattachSet;
    private List<Info> dataBaoliaoVedioSet;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getData() {
        return data;
    }

    public String getImgCount() {
        return imgCount;
    }

    public String getVedioCount() {
        return vedioCount;
    }

    public List<Info> getDataBaoliaoattachSet() {
        return dataBaoliaoattachSet;
    }

    public List<Info> getDataBaoliaoVedioSet() {
        return dataBaoliaoVedioSet;
    }

    /**
     * Static, so an Info holds no reference to its tip and serializes on its own.
     */
    public static class Info implements Serializable {
        private String image;
        private String url;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
