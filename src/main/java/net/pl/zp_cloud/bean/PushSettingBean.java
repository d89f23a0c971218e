/*
 * Read-only push setting: begin and end times as text plus a list of app config strings. It has no
 * setters or constructor, so only reflection-based deserialization can fill it.
 */
package net.pl.zp_cloud.bean;

import java.util.List;

public class PushSettingBean {
    private String beginTime;
    private String endTime;
    private List<String> appConfigs;

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public List<String> getAppConfigs() {
        return appConfigs;
    }
}
