/*
 * Single-method callback, registered through IWebview.setCallback, that signals a finished load.
 */
package com.eltator.mobile.webview.inter;

public interface WebViewLoadProcess {


	public void onLoadFinish();

}
