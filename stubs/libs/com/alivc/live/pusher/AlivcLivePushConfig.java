// Stand-in for the Alivc live pusher's AlivcLivePushConfig (com.alivc.live.pusher): the push settings, Serializable so
// a screen can pass it in an Intent.
package com.alivc.live.pusher;

import java.io.Serializable;

public class AlivcLivePushConfig implements Serializable {
    private AlivcResolutionEnum resolution = AlivcResolutionEnum.RESOLUTION_540P;
    private AlivcPreviewOrientationEnum previewOrientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
    private AlivcLivePushCameraTypeEnum cameraType = AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT;
    private AlivcQualityModeEnum qualityMode = AlivcQualityModeEnum.QM_RESOLUTION_FIRST;

    public AlivcResolutionEnum getResolution() { return resolution; }

    public void setResolution(AlivcResolutionEnum resolution) { this.resolution = resolution; }

    public AlivcPreviewOrientationEnum getPreviewOrientation() { return previewOrientation; }

    public void setPreviewOrientation(AlivcPreviewOrientationEnum orientation) { this.previewOrientation = orientation; }

    public AlivcLivePushCameraTypeEnum getCameraType() { return cameraType; }

    public void setCameraType(AlivcLivePushCameraTypeEnum cameraType) { this.cameraType = cameraType; }

    public AlivcQualityModeEnum getQualityMode() { return qualityMode; }

    public void setQualityMode(AlivcQualityModeEnum qualityMode) { this.qualityMode = qualityMode; }
}
