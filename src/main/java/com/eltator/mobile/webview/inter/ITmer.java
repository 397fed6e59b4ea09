package com.eltator.mobile.webview.inter;

/**
 * 定时器接口
 *
 */
public interface ITmer {
	/**
	 * 计时结束时调用
	 */
	public void onTimesUp();
	

}
