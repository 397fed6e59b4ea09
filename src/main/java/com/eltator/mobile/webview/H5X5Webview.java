/*
 * Hosts the game page in a WebView built on the Tencent X5 classes and decides where every link
 * from the page goes. Construction runs initwebview, which enables JavaScript and DOM storage,
 * sets layout and a custom user agent, binds a WebJs bridge as twAnd and installs the client.
 * Callers are expected to call setCallback and then loadwebUrl. The dialog that loadwebUrl shows
 * is cancelled, and onLoadFinish fired, when any page other than about:blank finishes. Load errors
 * and HTTP errors are only logged. Payment links go to outside apps, game-host links load in
 * place, and all others open in the system browser.
 */
package com.eltator.mobile.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Toast;

import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.eltator.mobile.webview.inter.IWebview;
import com.eltator.mobile.webview.inter.WebViewLoadProcess;
import com.eltator.mobile.webview.js.WebJs;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;

/**
 * 基于X5内核的WebView
 */

public class H5X5Webview extends WebView implements IWebview {

    /**
     * Must be an Activity, because initwebview and loadwebUrl cast it; onDestroy sets it to null.
     */
    private Context mContext;
    /**
     * Compared with each resource URL in onLoadResource; while it is null, no URL matches.
     */
    private String mBasicUrl;               //载入页面的默认html链接
    /**
     * Replaced on each loadwebUrl call and cancelled in onPageFinished, so it must exist before a
     * non-blank page finishes.
     */
    private TwLoadingDialog twLoadingDialog; //加载动画
    /**
     * Set to 1 by a resource equal to mBasicUrl and cleared by the following resource, so it stays
     * within 0 and 1.
     */
    private int mWebCnt;                     //web覆盖标识符
    /**
     * Moves from 0 to 1 on the first loaded resource and stays at 1.
     */
    private int cnt;                         //web加载响应标识符
    /**
     * Called in onPageFinished without a null check, so setCallback must come first.
     */
    private WebViewLoadProcess mH5WebviewLoadCallback;
    /**
     * Collects each overridden URL except those containing /Payment/WeiXinH5; nothing here removes
     * entries.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList<>();

    public H5X5Webview(Context context) {
        super(context);
        Log.i("eltator", "x5 webview");
        this.mContext = context;
        initwebview();
    }

    public H5X5Webview(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i("eltator", "x5 webview");
        // Assigned before initwebview because the user agent lookup and the WebJs bridge read it.
        this.mContext = context;
        initwebview();
    }


    /**
     * 设置自定义Uas
     */
    private void setUa() {
        String uaString = this.getSettings().getUserAgentString();
        String uas = "";
        // For example, versionName 1.5 and versionCode 20 append " TW_Webview(wzcq)/1.5.20". If
        // the lookup throws, uas stays empty and the agent is unchanged.
        try {
            uas = " TW_Webview(wzcq)/" +
                    mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName +
                    "." + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.getSettings().setUserAgentString(uaString + uas);
    }

    /**
     * web页面初始化
     */
    private H5X5Webview initwebview() {
        // The guarded media setting is applied only from API 17 upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //支持自动播放
            this.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        //支持自动调用js窗口
        this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //设置排版，窄列宽保证全适应
        this.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //开启DOM
        this.getSettings().setDomStorageEnabled(true);
        // 添加自定义ua
        setUa();
        //支持js相互访问
        this.getSettings().setJavaScriptEnabled(true);
        //添加 Java 对象，关联 JavaScript 调用
        this.addJavascriptInterface(new WebJs((Activity) mContext), "twAnd");
        // This client routes every navigation, tracks loading state and logs load failures.
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                //cnt只在为0时自增
                if (0 == cnt) {
                    cnt++;
                }
                // With mBasicUrl set to U: loading U sets mWebCnt to 1 and calls super. The next
                // resource only resets mWebCnt to 0 without calling super, and loading then
                // continues normally.
                if (mWebCnt > 0) {
                    mWebCnt = 0;
                } else {
                    if (url.equals(mBasicUrl)) {
                        mWebCnt++;
                    }
                    super.onLoadResource(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("eltator", "load finish");
                // Tests view.getUrl, not the url argument. An empty URL or about:blank leaves the
                // dialog and callback untouched.
                if (!TextUtils.isEmpty(view.getUrl()) && !view.getUrl().equals("about:blank")) {
                    twLoadingDialog.cancelCustomDialogForLoading();
                    mH5WebviewLoadCallback.onLoadFinish();
                }
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Logs the error code, description and failing URL, then keeps the default
                // handling.
                Log.i("eltator", "arg1 = " + errorCode + " arg2 = " + description + " arg3 = " + failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                // Logs only the response's reason phrase before the default handling runs.
                Log.i("eltator", "respnse.getReasonPhrase() = " + webResourceResponse.getReasonPhrase());
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request, so that page does not load.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Records every link except those containing /Payment/WeiXinH5.
                if (!url.contains("/Payment/WeiXinH5"))
                    loadHistoryUrls.add(url);
                //如果是支付宝支付
                if (parseAlipayScheme(url)) {
                    // If the checked package is missing, only a toast is shown; the method still
                    // returns true, so the alipays: link is not loaded in this view.
                    if (!com.eltator.gamesdk.statistics.util.Util.isAppInstalled(mContext, "com.eg.android.AlipayGphone")) {
                        Toast.makeText(mContext, "您尚未安装支付宝", Toast.LENGTH_LONG).show();
                    } else {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                    }
                } else if (url.contains("weixin")) {
                    if (!com.eltator.gamesdk.statistics.util.Util.isAppInstalled(mContext, "com.tencent.mm")) {
                        Toast.makeText(mContext, "您尚未安装微信", Toast.LENGTH_LONG).show();
                    } else {
                        // The payment URL is handed to TwWebReActivity in the pay_url extra.
                        Intent intent = new Intent(mContext, TwWebReActivity.class);
                        intent.putExtra("pay_url", url);
                        mContext.startActivity(intent);
                    }

                } else if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(BaseService.INGAME).getHost())) {
                    // Reached when the Uri host equals the host of BaseService.INGAME and the URL
                    // contains neither alipays: nor weixin; two null hosts also count as equal.
                    view.loadUrl(url);
                } else {
                    //站外链接交给系统浏览器, 不在带twAnd的游戏页中打开
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                // Returning true for every URL means the X5 view never navigates on its own; only
                // the branch taken above acts on the link.
                return true;
            }
        });

        this.setWebChromeClient(new WebChromeClient());
        return this;
    }


    /**
     * @param url 判断是否为支付宝支付链接
     */
    private boolean parseAlipayScheme(String url) {
        // Matches alipays: anywhere in the string, so a link carrying it only in its query also
        // returns true.
        String scheme = "alipays:";
        if (url.contains(scheme)) {
            return true;
        } else {
            Log.i("pay", "alipay return fasle ");
            return false;
        }
    }

    /**
     * 加载链接
     */
    @Override
    public void loadwebUrl(String gameUrl) {
        // A new dialog replaces the field on each call; the cast needs mContext to be an Activity.
        twLoadingDialog = new TwLoadingDialog();
        twLoadingDialog.showCustomDialogForLoading((Activity) mContext, "正在加载游戏", false);
        Log.i("eltator", "gameUrl is " + BaseService.INGAME + gameUrl);
        // BaseService.INGAME and gameUrl are concatenated with no separator added.
        this.loadUrl(BaseService.INGAME + gameUrl);
    }

    /**
     * 加载空链接
     */
    @Override
    public void loadBlank() {
        Log.i("eltator", "gameUrl is loadBlank");
        // Because onPageFinished skips about:blank, this load neither dismisses the dialog nor
        // fires the callback.
        this.loadUrl("about:blank");
    }

    /**
     * webView生命周期
     */
    @Override
    public void onDestroy() {
        // Only clears the two references; any later routing or loadwebUrl call would use a null
        // context.
        mContext = null;
        mH5WebviewLoadCallback = null;
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }


    /**
     * 设置web基本链接
     */
    @Override
    public H5X5Webview setBasicUrl(String url) {
        // Read by onLoadResource; returning the view allows chained calls.
        this.mBasicUrl = url;
        return this;
    }

    @Override
    public void setCallback(WebViewLoadProcess process) {
        // Must be set before a non-blank page finishes, since onPageFinished calls it unchecked.
        this.mH5WebviewLoadCallback = process;
    }


    /**
     * web可视化管理
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
