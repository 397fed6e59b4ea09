// Stand-in for the X5 WebChromeClient: the system WebView's default chrome behaviour.
package com.tencent.smtt.sdk;

public class WebChromeClient {
}
