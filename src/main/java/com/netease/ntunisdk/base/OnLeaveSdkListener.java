/*
 * Receives the code passed to AbstractSdkBase.leaveSdk, for example 4.
 */
package com.netease.ntunisdk.base;

public interface OnLeaveSdkListener {
	public void leaveSdk(int code);
}
