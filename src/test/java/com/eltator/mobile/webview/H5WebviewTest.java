/*
 * Checks the three game web view variants through the IWebview interface. Each one loads the game
 * URL, built from BaseService.INGAME plus a query, and exposes a WebJs bridge as twAnd. Its
 * WebViewClient routes a URL either to an installed-app check, the pay activity, an outside
 * activity or the game view. A second test serves a script from a throwaway local HttpServer and
 * confirms the cache variant fetches it only once. web unwraps a variant to the system WebView,
 * whose shadow records loads and the client.
 */
package com.eltator.mobile.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.mobile.webview.inter.IWebview;
import com.eltator.mobile.webview.js.WebJs;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class H5WebviewTest {
    /**
     * One activity serves all variants, so started activities build up on its shadow and toasts go
     * to Robolectric's shared toast record.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final String wx = "http://127.0.0.1:18765/pay/weixin?orderid=1", alipay = "alipays://platformapi/startapp",
            outside = "https://www.outside.example/page";

    /**
     * Builds fresh views on each call, so the second loop works on views with no loads yet; that
     * is why getLastLoadedUrl is still null at its end.
     */
    private IWebview[] variants() {
        return new IWebview[]{new H5Webview(activity), new H5CacheWebview(activity), new H5X5Webview(activity)};
    }

    // the X5 stand-in hands on to a system WebView held inside it
    private static WebView web(IWebview w) {
        return w instanceof WebView ? (WebView) w : (WebView) ((ViewGroup) w).getChildAt(0);
    }

    private static WebViewClient client(IWebview w) {
        return shadowOf(web(w)).getWebViewClient();
    }

    @Test
    public void variantsLoadTheGameExposeTwAndAndRouteUrls() {
        for (IWebview w : variants()) {
            w.loadwebUrl("appid=1001&uname=u1");
            assertEquals(BaseService.INGAME + "appid=1001&uname=u1", shadowOf(web(w)).getLastLoadedUrl());
            assertTrue(shadowOf(web(w)).getJavascriptInterface("twAnd") instanceof WebJs);
            // Neither target app is installed yet, so each payment URL only shows a toast; two
            // toasts per variant make the six counted below.
            client(w).shouldOverrideUrlLoading(web(w), alipay);
            assertEquals("您尚未安装支付宝", ShadowToast.getTextOfLatestToast());
            client(w).shouldOverrideUrlLoading(web(w), wx);
            assertEquals("您尚未安装微信", ShadowToast.getTextOfLatestToast());
            // The game's own URL is loaded in the same view.
            client(w).shouldOverrideUrlLoading(web(w), BaseService.INGAME);
            assertEquals(BaseService.INGAME, shadowOf(web(w)).getLastLoadedUrl());
        }
        assertEquals(6, ShadowToast.shownToastCount());
        // Installing these two package names makes the same URLs start activities instead of
        // showing toasts.
        for (String pkg : new String[]{"com.eg.android.AlipayGphone", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        for (IWebview w : variants()) {
            client(w).shouldOverrideUrlLoading(web(w), alipay);
            assertEquals(alipay, shadowOf(activity).getNextStartedActivity().getDataString());
            client(w).shouldOverrideUrlLoading(web(w), wx);
            // The weixin pay URL opens TwWebReActivity with the URL in the pay_url extra, not a
            // view intent.
            Intent pay = shadowOf(activity).getNextStartedActivity();
            assertEquals(TwWebReActivity.class.getName(), pay.getComponent().getClassName());
            assertEquals(wx, pay.getStringExtra("pay_url"));
            // handed on, not loaded again in the game view; an outside page opens outside it, away from twAnd
            client(w).shouldOverrideUrlLoading(web(w), outside);
            assertEquals(outside, shadowOf(activity).getNextStartedActivity().getDataString());
            assertNull(shadowOf(web(w)).getLastLoadedUrl());
        }
    }

    @Test
    public void cacheServesSecondFetch() throws Exception {
        int[] hits = {0};
        // Port 0 lets the system pick a free port, read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Each request gets a body numbered by the hit count, so a second network fetch would
            // return var n=2.
            byte[] body = ("var n=" + ++hits[0]).getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        H5CacheWebview web = new H5CacheWebview(activity);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.js";
        for (int i = 0; i < 2; i++) {
            // Both interceptions must return the first body.
            assertEquals("var n=1", new String(client(web).shouldInterceptRequest(web, url).getData().readAllBytes()));
        }
        // A single hit shows the second call was answered without going to the server.
        assertEquals(1, hits[0]);
        server.stop(0);
    }
}
