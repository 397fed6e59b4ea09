/*
 * Contract for a web view wrapper: base URL, query loads, blanking, teardown, view properties and
 * a load-finished callback.
 */
package com.eltator.mobile.webview.inter;

public interface IWebview {

	public <T extends IWebview> T setBasicUrl(String s);

	public void loadwebUrl(String queryParamters);

	public void loadBlank();

	public void onDestroy();

	public void setBackgroundResource(int background);

	public void setVisibility(int visibility);

	public void setCallback(WebViewLoadProcess process);
}
