/*
 * Receives ntLogin's code: 0 when signed in, else 1, 6 or 10.
 */
package com.netease.ntunisdk.base;

public interface OnLoginDoneListener {
	public void loginDone(int code);
}
