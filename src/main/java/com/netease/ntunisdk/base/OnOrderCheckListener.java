/*
 * Receives the same OrderInfo given to ntCheckOrder, with its status filled in.
 */
package com.netease.ntunisdk.base;

public interface OnOrderCheckListener {
	public void orderCheckDone(OrderInfo oinfo);
}
