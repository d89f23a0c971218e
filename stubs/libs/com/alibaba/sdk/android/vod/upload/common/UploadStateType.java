// Stand-in for Aliyun VOD upload's UploadStateType (com.alibaba.sdk.android.vod.upload.common): one file's state.
package com.alibaba.sdk.android.vod.upload.common;

public enum UploadStateType {
    INIT, UPLOADING, CANCELED, SUCCESS, FAILURE
}
