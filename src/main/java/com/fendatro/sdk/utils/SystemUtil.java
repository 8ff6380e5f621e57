/*
 * Reports the device brand, model and Android release from Build, and the active network type from
 * ConnectivityManager.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class SystemUtil {
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The active network's ConnectivityManager type (TYPE_MOBILE, TYPE_WIFI, ...), -1 when offline.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network still connecting counts as offline. The lookup needs the ACCESS_NETWORK_STATE
        // permission.
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
