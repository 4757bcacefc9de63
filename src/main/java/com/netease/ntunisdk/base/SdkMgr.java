/*
 * Static facade that forwards Context initialization and instance lookup to SdkProvider.
 */
package com.netease.ntunisdk.base;

import android.content.Context;

import com.netease.ntunisdk.SdkProvider;

public class SdkMgr {
	private static GamerInterface inst = null;

	/**
	 * Private constructor keeps the class static-only.
	 */
	private SdkMgr() {

	}

	public static void init(Context ctx){
		SdkProvider.init(ctx);
	}

	public static GamerInterface getInst() {
		return SdkProvider.getInstance();
	}
}
