/*
 * Holds the common response fields ret, error, msg and sessionid; since there are only getters,
 * outside code can set them only by reflection.
 */
package com.eltator.gamesdk.net.model;

/**
 * 平台接口的通用返回：ret为1表示成功，否则error为错误码，msg为提示
 */
public class CommenHttpResult {
	private int ret;
	private int error;
	private String msg;
	private String sessionid;

	public int getRet() {
		return ret;
	}

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}

	public String getSessionid() {
		return sessionid;
	}
}
