// Stand-in for Aliyun VOD upload's VodUploadResult (com.alibaba.sdk.android.vod.upload.model): the server's video id.
package com.alibaba.sdk.android.vod.upload.model;

public class VodUploadResult {
    private final String videoid;

    public VodUploadResult(String videoid) {
        this.videoid = videoid;
    }

    public String getVideoid() { return videoid; }
}
