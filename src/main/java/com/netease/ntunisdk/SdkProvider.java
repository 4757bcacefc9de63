/*
 * Holds one process-wide DorrevikSdk: init creates it on the first call and afterwards only
 * updates its context, and getInstance returns null until init runs.
 */
package com.netease.ntunisdk;

import android.content.Context;

import com.netease.ntunisdk.base.AbstractSdkBase;

public class SdkProvider {
    private static AbstractSdkBase instance = null;

    private SdkProvider() {}

    public static void init(Context ctx) {
        if (null == instance) {
            instance = new DorrevikSdk(ctx);
        } else {
            instance.setCtx(ctx);
        }
    }

    public static AbstractSdkBase getInstance() {
        return instance;
    }
}
