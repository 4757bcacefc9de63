/*
 * Logs debug and error lines under the tag DEGA, joining the parts with spaces, so d("a", "b")
 * logs "a b".
 */
package com.netease.dega.usual;

import android.text.TextUtils;
import android.util.Log;

public final class Logger {

    private static final String TAG = "DEGA";

    public static void d(String... msg) {
        Log.d(TAG, TextUtils.join(" ", msg));
    }

    public static void e(String... msg) {
        Log.e(TAG, TextUtils.join(" ", msg));
    }
}
