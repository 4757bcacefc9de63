/*
 * Stores the SDK end time as a long in the private preferences file named dega; apply saves it in
 * the background.
 */
package com.netease.dega.usual;

import android.content.Context;

import com.netease.dega.DataEaseGA;

public final class SharedPreUtils {

    public static final String PREFS_NAME = "dega";
    public static final String SDK_END_TIME = "sdk_end_time";

    public static void setSDKEndTime(long time) {
        DataEaseGA.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong(SDK_END_TIME, time).apply();
    }
}
