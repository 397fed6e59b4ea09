/*
 * Mutable pair of a call's status code and its response text.
 */
package com.eltator.gamesdk.net.net;

/**
 * HTTP调用结果：状态码与返回内容
 */
public class HttpCallResult {
	public int state;
	public String result;
}
