// Stand-in for Aliyun VOD upload's UploadFileInfo (com.alibaba.sdk.android.vod.upload.model): one queued file.
package com.alibaba.sdk.android.vod.upload.model;

import com.alibaba.sdk.android.vod.upload.common.UploadStateType;

public class UploadFileInfo {
    private final String filePath;
    private final VodInfo vodInfo;
    private UploadStateType status = UploadStateType.INIT;

    public UploadFileInfo(String filePath, VodInfo vodInfo) {
        this.filePath = filePath;
        this.vodInfo = vodInfo;
    }

    public String getFilePath() { return filePath; }

    public VodInfo getVodInfo() { return vodInfo; }

    public UploadStateType getStatus() { return status; }

    public void setStatus(UploadStateType status) { this.status = status; }
}
