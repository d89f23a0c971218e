/*
 * Describes an app package on offer: its name, download url, description and version string.
 */
package net.pl.zp_cloud.bean;

public class DownLoadBean {
    private String name;
    private String url;
    private String description;
    private String appVersion;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public String getAppVersion() {
        return appVersion;
    }
}
