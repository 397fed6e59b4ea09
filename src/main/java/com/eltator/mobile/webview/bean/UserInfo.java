/*
 * Mutable holder for a user's server, role and currency values, set and read through plain getters
 * and setters with no checks; its field names match the JSON keys that WebJs.reportUserInfo reads.
 */
package com.eltator.mobile.webview.bean;

public class UserInfo {
	/**
	 * A primitive int, so it reads 0 until set, while every String field stays null until set.
	 */
	int dataType ;
	String serverID;
	String serverName;
	String userId;
	String roleID;
	String roleName;
	String roleLevel;
	/**
	 * Stored as text, like the role level, so no number parsing happens here.
	 */
	String moneyNum;
	public int getDataType() {
		return dataType;
	}
	public String getMoneyNum() {
		return moneyNum;
	}
	public String getRoleID() {
		return roleID;
	}
	public String getRoleLevel() {
		return roleLevel;
	}
	public String getRoleName() {
		return roleName;
	}
	public String getServerID() {
		return serverID;
	}
	public String getServerName() {
		return serverName;
	}
	public String getUserId() {
		return userId;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	public void setMoneyNum(String moneyNum) {
		this.moneyNum = moneyNum;
	}
	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}
	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public void setServerID(String serverID) {
		this.serverID = serverID;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	@Override
	public String toString() {
		// Unset String fields print as the word null, and dataType always prints as a number.
		return "UserInfo [dataType=" + dataType + ", serverID=" + serverID + ", serverName=" + serverName + ", userId="
				+ userId + ", roleID=" + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", moneyNum="
				+ moneyNum + "]";
	}
	
	
}
