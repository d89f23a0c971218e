// Stand-in for the Alivc live pusher's AlivcPreviewOrientationEnum (com.alivc.live.pusher). The app stores ordinal(),
// so the order is fixed: portrait, landscape home-right, landscape home-left. getOrientation() is the rotation in degrees.
package com.alivc.live.pusher;

public enum AlivcPreviewOrientationEnum {
    ORIENTATION_PORTRAIT(0), ORIENTATION_LANDSCAPE_HOME_RIGHT(90), ORIENTATION_LANDSCAPE_HOME_LEFT(270);

    private final int orientation;

    AlivcPreviewOrientationEnum(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
