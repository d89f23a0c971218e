// Stand-in for the Alivc live pusher's AlivcLivePushCameraTypeEnum (com.alivc.live.pusher); ids as in
// android.hardware.Camera.CameraInfo (back 0, front 1).
package com.alivc.live.pusher;

public enum AlivcLivePushCameraTypeEnum {
    CAMERA_TYPE_BACK(0), CAMERA_TYPE_FRONT(1);

    private final int cameraId;

    AlivcLivePushCameraTypeEnum(int cameraId) {
        this.cameraId = cameraId;
    }

    public int getCameraId() {
        return cameraId;
    }
}
