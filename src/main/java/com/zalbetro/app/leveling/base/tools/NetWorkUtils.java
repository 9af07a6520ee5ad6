/*
 * Reports whether the active network is a connected Wi-Fi link, using the system connectivity
 * service.
 */
package com.zalbetro.app.leveling.base.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {
    private NetWorkUtils() {
    }

    /**
     * 当前是否连着wifi
     */
    public static boolean isWifiDataEnable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // False when there is no active network (null), when it is not yet connected, or when it
        // is mobile or another type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
