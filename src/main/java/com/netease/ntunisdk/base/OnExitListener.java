/*
 * Receives the exit result, sent when AbstractSdkBase.exitDone runs.
 */
package com.netease.ntunisdk.base;

public interface OnExitListener {
	public void exitApp();
}
