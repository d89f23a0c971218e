/*
 * Entry of News.list, so it is saved inside that manuscript's JSON and read back with it. The
 * setters let the owner change the byte counts and aliVideoId in place before the JSON is written
 * again.
 */
package net.pl.zp_cloud.greendao.bean;

/**
 * One local file (fileType image or video) of a manuscript body and how much of it is uploaded.
 */
public class Progress {
    private String url;
    /**
     * Per the class comment, image or video.
     */
    private String fileType;
    private String fileAlt;
    /**
     * Longs, so byte counts above 2 GiB do not overflow; the default 0 means nothing has been sent
     * yet.
     */
    private long currentSize;
    private long totalSize;
    private String aliVideoId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileAlt() {
        return fileAlt;
    }

    public void setFileAlt(String fileAlt) {
        this.fileAlt = fileAlt;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getAliVideoId() {
        return aliVideoId;
    }

    public void setAliVideoId(String aliVideoId) {
        this.aliVideoId = aliVideoId;
    }
}
