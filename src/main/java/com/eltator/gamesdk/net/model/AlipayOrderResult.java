/*
 * Order reply that adds the platform order id to the common HTTP result fields.
 */
package com.eltator.gamesdk.net.model;

/**
 * 充值下单返回：平台订单号
 */
public class AlipayOrderResult extends CommenHttpResult {
	private String orderid;

	public String getOrderid() {
		return orderid;
	}
}
