/*
 * Holds the SDK version string that each analytics upload puts into its query.
 */
package com.netease.dega.info;

public final class SDKInfo {

    private static final String VERSION = "1.0.0";

    public static String getFullVersion() {
        return VERSION;
    }
}
