package com.netease.dega;

import android.content.Context;

import com.netease.dega.usual.ObjectUtils;

/**
 * The analytics front. A game starts it with its Context, app id and channel id; starting it
 * sets up the message cache and the sender thread.
 */
public final class DataEaseGA {

    private static Context context = null;
    private static String appId = null;
    private static String channelId = null;

    public static void init(Context ctx, String gameAppId, String gameChannelId) {
        context = ctx.getApplicationContext();
        appId = gameAppId;
        channelId = gameChannelId;
        ObjectUtils.setUp();
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getChannelId() {
        return channelId;
    }
}
