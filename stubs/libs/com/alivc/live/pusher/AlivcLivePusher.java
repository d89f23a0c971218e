// Stand-in for the Alivc live pusher (com.alivc.live.pusher.AlivcLivePusher). No camera and no network: it records
// its state (initialised, previewing, pushing, paused, the URL, the beauty levels) so screens and tests can read it.
// Calls other than init and the beauty setters do nothing before init or after destroy.
package com.alivc.live.pusher;

import android.content.Context;
import android.view.SurfaceView;

public class AlivcLivePusher {
    private AlivcLivePushConfig config;
    private boolean initialized, previewing, pushing, paused;
    private String pushUrl;
    private SurfaceView previewView;
    private int beautyWhite, beautyBuffing, beautyRuddy, beautyCheekPink, beautySlimFace, beautyShortenFace, beautyBigEye;

    public void init(Context context, AlivcLivePushConfig config) {
        this.config = config;
        initialized = true;
    }

    public void startPreview(SurfaceView surfaceView) {
        if (!initialized) return;
        previewView = surfaceView;
        previewing = true;
    }

    public void stopPreview() {
        if (!initialized) return;
        previewing = false;
        previewView = null;
    }

    public void startPush(String url) {
        if (!initialized || url == null || url.isEmpty()) return;
        pushUrl = url;
        pushing = true;
        paused = false;
    }

    public void stopPush() {
        if (!initialized) return;
        pushing = false;
        paused = false;
    }

    public void pause() {
        if (!initialized) return;
        paused = true;
    }

    public void resume() {
        if (!initialized) return;
        paused = false;
    }

    public void destroy() {
        initialized = previewing = pushing = paused = false;
        previewView = null;
    }

    public boolean isPushing() { return pushing; }

    public boolean isPreviewing() { return previewing; }

    public boolean isPaused() { return paused; }

    public String getPushUrl() { return pushUrl; }

    public AlivcLivePushConfig getConfig() { return config; }

    public SurfaceView getPreviewView() { return previewView; }

    public void setBeautyWhite(int value) { beautyWhite = value; }

    public void setBeautyBuffing(int value) { beautyBuffing = value; }

    public void setBeautyRuddy(int value) { beautyRuddy = value; }

    public void setBeautyCheekPink(int value) { beautyCheekPink = value; }

    public void setBeautySlimFace(int value) { beautySlimFace = value; }

    public void setBeautyShortenFace(int value) { beautyShortenFace = value; }

    public void setBeautyBigEye(int value) { beautyBigEye = value; }

    public int getBeautyWhite() { return beautyWhite; }

    public int getBeautyBuffing() { return beautyBuffing; }

    public int getBeautyRuddy() { return beautyRuddy; }

    public int getBeautyCheekPink() { return beautyCheekPink; }

    public int getBeautySlimFace() { return beautySlimFace; }

    public int getBeautyShortenFace() { return beautyShortenFace; }

    public int getBeautyBigEye() { return beautyBigEye; }
}
