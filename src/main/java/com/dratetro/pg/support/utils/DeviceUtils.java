/*
 * Returns one random UUID per installation. The first call generates it and saves it under the
 * "uuid" key of the private "device" preferences, and later calls read it back.
 */
package com.dratetro.pg.support.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Id of this installation, made once and kept in the preferences.
 */
public class DeviceUtils {

    private static final String PREFS_NAME = "device";
    private static final String KEY_UUID = "uuid";

    public static String getDeviceUUID(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String uuid = prefs.getString(KEY_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so the next call returns the same id.
            prefs.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
