/*
 * Listener registered under the tag "LogUploadListener" whose three callbacks only pass through to
 * the empty handlers inherited from UploadListener.
 */
package net.pl.zp_cloud.upload;

import net.pl.zp_cloud.greendao.bean.Upload;

public class LogUploadListener extends UploadListener {
    public LogUploadListener() {
        super("LogUploadListener");
    }

    @Override
    public void onChanged(Upload upload) {
        super.onChanged(upload);
    }

    @Override
    public void onFinish(Upload upload) {
        super.onFinish(upload);
    }

    @Override
    public void onError() {
        super.onError();
    }
}
