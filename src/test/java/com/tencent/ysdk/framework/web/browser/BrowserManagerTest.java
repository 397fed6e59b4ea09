/*
 * Drives the in-app browser through BrowserManager on a Robolectric activity, loading a page from
 * the local StubServer. open starts the server and builds an activity, optionally with
 * FLAG_FULLSCREEN, then starts YSDK and resets the BrowserManager singleton before creating it
 * with the given sizes. It then reads the private browserView by reflection so tests can inspect
 * views directly. The tests compute expected container sizes from display metrics minus the status
 * bar and check the error page toggle. They also check that the YSDKBridge interface is present
 * only on server pages, and that close tears down both the view and the singleton.
 */
package com.tencent.ysdk.framework.web.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.eltator.h5.game.R;
import com.tencent.ysdk.api.YSDKApi;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** The in-app browser as BrowserManager drives it, on a running activity. */
@RunWith(RobolectricTestRunner.class)
public class BrowserManagerTest {
    private static final String PAGE = StubServer.BASE + "/icon/menu.html";
    private Activity activity;

    /**
     * reset must come before getInstance so the instance is built with this activity and these w
     * and h; without it an earlier instance with other sizes could be returned.
     */
    private BrowserView open(int w, int h, boolean fullScreen) throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        YSDKApi.onCreate(activity);
        BrowserManager.reset();
        Field f = BrowserManager.class.getDeclaredField("browserView");
        f.setAccessible(true);
        return (BrowserView) f.get(BrowserManager.getInstance(activity, w, h));
    }

    @After
    public void tearDown() {
        YSDKApi.onDestroy(activity);
    }

    /**
     * The inner container carries the size and margin rules; the outer BrowserView fills the
     * window in the default mode.
     */
    private static RelativeLayout.LayoutParams box(BrowserView v) {
        return (RelativeLayout.LayoutParams) v.findViewById(R.id.com_tencent_ysdk_icon_h5_container).getLayoutParams();
    }

    /**
     * Heights are checked against the screen height less this value, looked up from the android
     * package's dimen resources.
     */
    private int statusBar() {
        return activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
    }

    @Test
    public void sizesLoadsShowsSwitchesModeClosesAndResets() throws Exception {
        BrowserView view = open(90, 70, false);
        BrowserManager bm = BrowserManager.getInstance(activity, 90, 70);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        bm.loadUrl(PAGE);
        assertEquals(PAGE, view.getWebView().getUrl());
        bm.show();
        // Runs the posted show work so the view is attached to a window before its window token is
        // checked.
        ShadowLooper.idleMainLooper();
        assertNotNull(view.getWindowToken());
        // Example: w 90 gives widthPixels * 90 / 100, and h 70 gives (heightPixels - status bar) *
        // 70 / 100, both with integer division.
        assertEquals(dm.widthPixels * 90 / 100, box(view).width);
        assertEquals((dm.heightPixels - statusBar()) * 70 / 100, box(view).height);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        View close = view.findViewById(R.id.com_tencent_ysdk_icon_h5_xx);
        assertEquals(View.VISIBLE, close.getVisibility());

        // In FLOAT_MENU mode the outer view itself takes the 90% width, and the close button
        // becomes GONE after show.
        bm.setMode(BrowserManager.DisplayMode.FLOAT_MENU);
        bm.show();
        assertEquals(dm.widthPixels * 90 / 100, view.getLayoutParams().width);
        assertEquals(View.GONE, close.getVisibility());

        boolean[] dismissed = {false};
        // close is expected to call the registered share handler, drop the web view, detach the
        // view and clear isShowing and the singleton, so getInstance afterwards returns a new
        // object.
        bm.registerShareHandler(() -> dismissed[0] = true);
        bm.close();
        assertTrue(dismissed[0]);
        assertNull(view.webView);
        assertNull(view.getParent());
        assertFalse(BrowserManager.isShowing);
        assertNotSame(bm, BrowserManager.getInstance(activity, 90, 70));
    }

    @Test
    public void failedLoadShowsErrorPage() throws Exception {
        BrowserView view = open(90, 70, false);
        BrowserManager bm = BrowserManager.getInstance(activity, 90, 70);
        String bad = "http://127.0.0.1:1/none.html";
        bm.loadUrl(bad);
        // The first child of the wrapper is the platform WebView; its shadow exposes the client,
        // so a load error can be fired without a real failure.
        android.webkit.WebView web = (android.webkit.WebView) view.getWebView().getChildAt(0);
        // After the error the error page is VISIBLE and the web view INVISIBLE; a later successful
        // load hides the error page (GONE) and shows the web view again.
        shadowOf(web).getWebViewClient().onReceivedError(web, -6, "net::ERR_CONNECTION_REFUSED", bad);
        View error = view.findViewById(R.id.com_tencent_ysdk_icon_errorpage);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.INVISIBLE, view.webView.getVisibility());
        bm.loadUrl(PAGE);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, view.webView.getVisibility());
    }

    @Test
    public void shareBridgeOnlyOnYsdkServerPages() throws Exception {
        BrowserView view = open(90, 70, false);
        BrowserManager bm = BrowserManager.getInstance(activity, 90, 70);
        android.webkit.WebView web = (android.webkit.WebView) view.getWebView().getChildAt(0);
        // YSDKBridge is absent for a page outside StubServer.BASE, added for a page on it, and
        // removed again when the client is asked to navigate to an outside URL.
        bm.loadUrl("https://example.com/news.html");
        assertNull(shadowOf(web).getJavascriptInterface("YSDKBridge"));
        bm.loadUrl(PAGE);
        assertNotNull(shadowOf(web).getJavascriptInterface("YSDKBridge"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/news.html");
        assertNull(shadowOf(web).getJavascriptInterface("YSDKBridge"));
    }

    @Test
    public void sizeRules() throws Exception {
        // 0 = default size: portrait 90% x 70%
        BrowserView view = open(0, 0, false);
        // Sizes 0, 0 are expected to fall back to 90% of the width and 70% of the height.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        BrowserManager.getInstance(activity, 0, 0).show();
        assertEquals(dm.widthPixels * 90 / 100, box(view).width);
        assertEquals((dm.heightPixels - statusBar()) * 70 / 100, box(view).height);
        // full height keeps clear of the status bar
        BrowserManager.getInstance(activity, 100, 100).show();
        // With h 100 the container's top margin equals the status bar height.
        assertEquals(statusBar(), box(view).topMargin);
        // Each open builds a new activity, so the previous one is destroyed first.
        YSDKApi.onDestroy(activity);
        // full screen: no status bar
        view = open(100, 100, true);
        BrowserManager.getInstance(activity, 100, 100).show();
        // With FLAG_FULLSCREEN nothing is subtracted: height is the whole heightPixels and the top
        // margin is 0.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, box(view).height);
        assertEquals(0, box(view).topMargin);
        YSDKApi.onDestroy(activity);
        // landscape: 70% x 85%
        RuntimeEnvironment.setQualifiers("+land");
        view = open(0, 0, false);
        dm = activity.getResources().getDisplayMetrics();
        BrowserManager.getInstance(activity, 0, 0).show();
        assertTrue(dm.widthPixels > dm.heightPixels);
        // Landscape defaults: 70% of the width and 85% of the height less the status bar.
        assertEquals(dm.widthPixels * 70 / 100, box(view).width);
        assertEquals((dm.heightPixels - statusBar()) * 85 / 100, box(view).height);
    }
}
