package com.eltator.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 微信H5支付页：打开传入的pay_url，跳转weixin://时交给微信
 */
public class TwWebReActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("weixin://")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					finish();
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
		setContentView(webView);
		webView.getWebViewClient().shouldOverrideUrlLoading(webView, getIntent().getStringExtra("pay_url"));
	}
}
