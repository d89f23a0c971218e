// Stand-in for Aliyun VOD upload's VodInfo (com.alibaba.sdk.android.vod.upload.model): a video's title and description.
package com.alibaba.sdk.android.vod.upload.model;

public class VodInfo {
    private String title;
    private String desc;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getDesc() { return desc; }

    public void setDesc(String desc) { this.desc = desc; }
}
