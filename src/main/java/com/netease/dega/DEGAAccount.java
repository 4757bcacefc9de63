package com.netease.dega;

/**
 * The account that analytics messages belong to; null until the game names one.
 */
public final class DEGAAccount {
    public static String account = null;
}
