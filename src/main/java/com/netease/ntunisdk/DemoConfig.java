/*
 * Values DorrevikSdk.doInit uses in debug mode when CPID, APPID or APP_KEY is null.
 */
package com.netease.ntunisdk;

public class DemoConfig {
    public static String demoCpId = "YOUR_CP_ID";
    public static String demoAppId = "YOUR_APP_ID";
    public static String demoServerId = "1";
    public static String demoAppKey = "YOUR_APP_KEY";
}
