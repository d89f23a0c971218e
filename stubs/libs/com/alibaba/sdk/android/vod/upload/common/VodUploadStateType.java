// Stand-in for Aliyun VOD upload's VodUploadStateType (com.alibaba.sdk.android.vod.upload.common): the client's state.
package com.alibaba.sdk.android.vod.upload.common;

public enum VodUploadStateType {
    /** Not started. */
    INIT,
    /** Uploading, or waiting for a new token. */
    STARTED,
    PAUSED,
    /** No file left to upload. */
    STOPPED
}
