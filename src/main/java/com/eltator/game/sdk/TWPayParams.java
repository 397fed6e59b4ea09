/*
 * Mutable holder for one purchase: the game fills it in, TWSDK.pay sends it to the order server,
 * then stores the returned order id in it before the channel plugin receives it.
 */
package com.eltator.game.sdk;

/**
 * 游戏下单的支付参数
 */
public class TWPayParams {
	/**
	 * Empty until TWSDK.pay sets it from the order server reply; Tsdk sends it as the order id of
	 * its query.
	 */
	private String orderID;
	/**
	 * Sent as money in the order request and also included in that request's signature.
	 */
	private int price;
	private int buyNum;
	/**
	 * Sent as serverID with the order; Tsdk forwards it only when multiple servers are enabled and
	 * otherwise uses "1".
	 */
	private String serverId;
	private String serverName;
	/**
	 * Passed through to the order request unchanged.
	 */
	private String extension;
	private String productId;
	private String productName;
	private String productDesc;
	private String roleId;
	private int roleLevel;
	private String roleName;
	private String vip;

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}
}
