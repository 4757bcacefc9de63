/*
 * Receives ntInit's code: 0 when init worked, 1 when it failed.
 */
package com.netease.ntunisdk.base;

public interface OnFinishInitListener {
	public void finishInit(int code);
}
