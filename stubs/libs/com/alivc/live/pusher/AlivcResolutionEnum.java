// Stand-in for the Alivc live pusher's AlivcResolutionEnum (com.alivc.live.pusher): the push resolutions.
package com.alivc.live.pusher;

public enum AlivcResolutionEnum {
    RESOLUTION_180P, RESOLUTION_240P, RESOLUTION_360P, RESOLUTION_480P, RESOLUTION_540P, RESOLUTION_720P
}
