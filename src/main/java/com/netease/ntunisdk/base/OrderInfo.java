/*
 * Keeps a registry of products for the whole process, held in two tables keyed by product id. Each
 * order also carries fields that the SDK fills in while it checks the order: its status, an error
 * reason and the SDK's own order id. regProduct must run before an order's name or price is read.
 * SdkMgrTest shows ntCheckOrder giving status 7 for an id that was never registered.
 */
package com.netease.ntunisdk.base;

import java.util.Hashtable;

/**
 * An order that a game passes to ntCheckOrder and gets back in orderCheckDone. Its product name
 * and current price come from the product that the game registered under its product id.
 */
public class OrderInfo {
	/**
	 * Hashtable methods are synchronized. Registering an id again replaces both its name and its
	 * price.
	 */
	private static Hashtable<String, String> productNames = new Hashtable<String, String>();
	private static Hashtable<String, Float> productPrices = new Hashtable<String, Float>();

	private String orderId;
	private String productId;
	private int count;
	/**
	 * Starts at 0. SdkMgrTest shows 2 for a paid order and 3 for a failed one.
	 */
	private int orderStatus = 0;
	private String orderErrReason = null;
	private String sdkOrderId = null;

	public OrderInfo(String orderId, String productId, int count) {
		this.orderId = orderId;
		this.productId = productId;
		this.count = count;
	}

	public static void regProduct(String productId, String productName, float price) {
		productNames.put(productId, productName);
		productPrices.put(productId, price);
	}

	public static boolean hasProduct(String productId) {
		// The null check comes first because Hashtable.containsKey throws NullPointerException on
		// a null key.
		return productId != null && productNames.containsKey(productId);
	}

	public String getOrderId() { return orderId; }

	public String getProductId() { return productId; }

	public int getCount() { return count; }

	public String getProductName() { return productNames.get(productId); }

	/**
	 * The product must be registered: for an unknown id the table returns null, and unboxing that
	 * null to float throws NullPointerException.
	 */
	public float getProductCurrentPrice() { return productPrices.get(productId); }

	public int getOrderStatus() { return orderStatus; }

	public void setOrderStatus(int status) { orderStatus = status; }

	public String getOrderErrReason() { return orderErrReason; }

	public void setOrderErrReason(String reason) { orderErrReason = reason; }

	public String getSdkOrderId() { return sdkOrderId; }

	public void setSdkOrderId(String id) { sdkOrderId = id; }
}
