/*
 * Receives the continue result, sent when AbstractSdkBase.continueDone runs.
 */
package com.netease.ntunisdk.base;

public interface OnContinueListener {
	public void continueGame();
}
