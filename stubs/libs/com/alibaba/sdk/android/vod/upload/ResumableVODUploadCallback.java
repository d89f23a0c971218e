// Stand-in for Aliyun VOD upload's ResumableVODUploadCallback (com.alibaba.sdk.android.vod.upload). Every callback
// runs on the main looper. A finished file gets onUploadProgress(total, total) and then onUploadFinished;
// onUploadSucceed is never called by this stand-in.
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodUploadResult;

public abstract class ResumableVODUploadCallback {
    public void onUploadStarted(UploadFileInfo info) {
    }

    public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
    }

    public void onUploadFinished(UploadFileInfo info, VodUploadResult result) {
    }

    public void onUploadSucceed(UploadFileInfo info) {
    }

    public void onUploadFailed(UploadFileInfo info, String code, String message) {
    }

    /** A network error; the upload is tried again after onUploadRetryResume. */
    public void onUploadRetry(String code, String message) {
    }

    public void onUploadRetryResume() {
    }

    /** The server refused the security token; call resumeWithToken with a new one to go on. */
    public void onUploadTokenExpired() {
    }
}
