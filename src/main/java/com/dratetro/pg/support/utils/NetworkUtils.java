/*
 * Reads the active network from ConnectivityManager and reduces it to a code. The boolean variant
 * turns that code into online or offline.
 */
package com.dratetro.pg.support.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection state: 1 wifi, 2 mobile, 0 none.
 */
public class NetworkUtils {

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 2;
            }
        }
        // Also reached for a connected network of any other type, such as ethernet, which
        // therefore counts as offline.
        return 0;
    }

    public static boolean getConnectivityStatusBool(Context context) {
        return getConnectivityStatus(context) != 0;
    }
}
