/*
 * Receives ntLogout's code: 0 when done, 1 on error, 2 before init.
 */
package com.netease.ntunisdk.base;

public interface OnLogoutDoneListener {
	public void logoutDone(int code);
}
