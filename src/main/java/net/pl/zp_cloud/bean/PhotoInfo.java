/*
 * Holds one picture as an id, a url, a description and two byte counts. Both constructors leave
 * curSize and totalSize at 0 until their setters run. It implements Serializable and every field
 * is a String or a long, so the whole object can pass through Java serialization, for example as
 * an Intent extra.
 */
package net.pl.zp_cloud.bean;

import java.io.Serializable;

public class PhotoInfo implements Serializable {
    private String id;
    private String url;
    private String desc;
    private long curSize;
    private long totalSize;

    public PhotoInfo() {
    }

    /**
     * Leaves curSize and totalSize at 0.
     */
    public PhotoInfo(String id, String url, String desc) {
        this.id = id;
        this.url = url;
        this.desc = desc;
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

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getCurSize() {
        return curSize;
    }

    public void setCurSize(long curSize) {
        this.curSize = curSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
