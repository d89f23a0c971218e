/*
 * The server's record of one stored file: its id, url, original name and cover url.
 */
package net.pl.zp_cloud.bean;

public class FileBean {
    private String id;
    private String url;
    private String original;
    private String coverUrl;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getOriginal() {
        return original;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
