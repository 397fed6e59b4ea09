/*
 * Adds the list of account entries under data to the common response fields.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * 按设备标识取回的历史账号
 */
public class HistoryLoginResult extends CommenHttpResult {
	private List<LoginInfo> data;

	public List<LoginInfo> getData() {
		return data;
	}
}
