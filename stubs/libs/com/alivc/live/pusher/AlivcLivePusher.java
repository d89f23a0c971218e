// Stand-in for the Alivc live pusher (com.alivc.live.pusher.AlivcLivePusher). No camera and no network: it records
// the config, the push URL and whether it is pushing. Nothing pushes before init or after destroy.
package com.alivc.live.pusher;

import android.content.Context;
import android.view.SurfaceView;

public class AlivcLivePusher {
    private AlivcLivePushConfig config;
    private boolean initialized, pushing;
    private String pushUrl;

    public void init(Context context, AlivcLivePushConfig config) {
        this.config = config;
        initialized = true;
    }

    public void startPreview(SurfaceView surfaceView) { }

    public void stopPreview() { }

    public void startPush(String url) {
        if (!initialized || url == null || url.isEmpty()) return;
        pushUrl = url;
        pushing = true;
    }

    public void stopPush() { pushing = false; }

    public void pause() { }

    public void resume() { }

    public void destroy() { initialized = pushing = false; }

    public boolean isPushing() { return pushing; }

    public String getPushUrl() { return pushUrl; }

    public AlivcLivePushConfig getConfig() { return config; }

    public void setBeautyWhite(int value) { }

    public void setBeautyBuffing(int value) { }

    public void setBeautyRuddy(int value) { }

    public void setBeautyCheekPink(int value) { }

    public void setBeautySlimFace(int value) { }

    public void setBeautyShortenFace(int value) { }

    public void setBeautyBigEye(int value) { }
}
