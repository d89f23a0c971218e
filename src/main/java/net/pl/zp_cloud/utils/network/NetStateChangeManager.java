/*
 * Fans out connectivity changes to registered listeners. A single static receiver, created by
 * registerReceiver and dropped by unRegisterReceiver, reads the active network on each broadcast
 * and passes a NETWORK_* code to every listener held by the singleton. The listeners sit in a
 * copy-on-write list, so a listener may add or remove listeners while being notified without
 * breaking the loop.
 */
package net.pl.zp_cloud.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners the network state on every connectivity broadcast. MyApplication registers
 * the receiver once; it lives on the application context, so any context can unregister it.
 */
public class NetStateChangeManager {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    private static final NetStateChangeManager instance = new NetStateChangeManager();
    /**
     * This field is null while unregistered, and it is also the guard that stops registerReceiver
     * from registering twice.
     */
    private static BroadcastReceiver receiver;

    private final List<OnNetStateChangedListener> listeners = new CopyOnWriteArrayList<>();

    public static NetStateChangeManager getInstance() {
        return instance;
    }

    public void addListener(OnNetStateChangedListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears a change once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnNetStateChangedListener listener) {
        listeners.remove(listener);
    }

    public static void registerReceiver(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int state = getNetState(context);
                for (OnNetStateChangedListener listener : instance.listeners) {
                    listener.onNetWorkStateChanged(state);
                }
            }
        };
        context.getApplicationContext().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unRegisterReceiver(Context context) {
        if (receiver != null) {
            context.getApplicationContext().unregisterReceiver(receiver);
            // Clearing the field lets a later registerReceiver create and register a fresh
            // receiver.
            receiver = null;
        }
    }

    private static int getNetState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No active network, or one that is not connected, counts as NETWORK_NONE, while any
        // connected type other than Wi-Fi, such as Ethernet, is reported as NETWORK_MOBILE.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
