package net.pl.zp_cloud.utils.network;

public interface OnNetStateChangedListener {
    /** state: {@link NetStateChangeManager#NETWORK_NONE} (0), _WIFI (1) or _MOBILE (2). */
    void onNetWorkStateChanged(int state);
}
