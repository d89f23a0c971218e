/*
 * Base implementation of UploadTask.OnStateChangedListener that keeps a fixed tag and does nothing
 * on change, finish or error, so subclasses override only what they need.
 */
package net.pl.zp_cloud.upload;

import net.pl.zp_cloud.greendao.bean.Upload;

public class UploadListener implements UploadTask.OnStateChangedListener {
    public final String tag;

    public UploadListener(String tag) {
        this.tag = tag;
    }

    @Override
    public void onChanged(Upload upload) {
    }

    @Override
    public void onFinish(Upload upload) {
    }

    @Override
    public void onError() {
    }
}
