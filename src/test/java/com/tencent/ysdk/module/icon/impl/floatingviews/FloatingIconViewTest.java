/*
 * Shows the floating icon through IconController on a Robolectric activity with StubServer
 * running, then reads the private iconView by reflection. Timers on the main looper are driven by
 * idle, which advances Robolectric's clock. waitFor covers work on other threads, such as the
 * image download and the close report, by sleeping and idling in turns. Clicking the icon opens
 * the menu in the browser, so tearDown resets BrowserManager as well as destroying YSDK.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.eltator.h5.game.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.web.browser.BrowserManager;
import com.tencent.ysdk.module.icon.impl.IconController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.IconStub;
import stubserver.StubServer;

/** The floating icon on a running activity, its image from the icon stand-in, its handler, menu and edge. */
@RunWith(RobolectricTestRunner.class)
public class FloatingIconViewTest {
    private static final String MENU = StubServer.BASE + "/icon/menu.html";
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKApi.onCreate(activity);
    }

    @After
    public void tearDown() {
        YSDKApi.onDestroy(activity);
        BrowserManager.reset();
    }

    private FloatingIconView show() throws Exception {
        // The image URL asks for size=20, which the test later matches against the bitmap width.
        IconController.getInstance().showIcon(activity, StubServer.BASE + "/icon/game.png?size=20", MENU);
        Field f = IconController.class.getDeclaredField("iconView");
        f.setAccessible(true);
        idle(0);
        return (FloatingIconView) f.get(IconController.getInstance());
    }

    /**
     * Advances the paused main looper by ms, running every task due in that time; 0 runs only what
     * is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Up to 100 tries of 50 ms sleep plus idle, about five seconds of real time; the final
     * assertTrue fails the test if the condition is still false.
     */
    private static void waitFor(Callable<Boolean> c) throws Exception {
        for (int i = 0; i < 100 && !c.call(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertTrue(c.call());
    }

    /**
     * Returns the visibility of the view with id com_tencent_ysdk_icon_icon_redr inside the icon.
     */
    private static int red(View v) {
        return v.findViewById(R.id.com_tencent_ysdk_icon_icon_redr).getVisibility();
    }

    @Test
    public void showsIconLoadsItsImageDimsHidesAndOpensMenuOnClick() throws Exception {
        FloatingIconView view = show();
        assertNotNull(view.getWindowToken());
        assertEquals(View.VISIBLE, red(view));
        waitFor(() -> view.iconBitmap != null);
        assertEquals(20, view.iconBitmap.getWidth());
        assertSame(view.iconBitmap, ((BitmapDrawable) view.iconView.getDrawable()).getBitmap());

        // After 3000 ms an AlphaAnimation is set but alpha is still 1; after 7000 ms more, 10 s in
        // all, alpha is 0.5.
        idle(3000);
        assertTrue(view.iconView.getAnimation() instanceof AlphaAnimation);
        assertEquals(1f, view.iconView.getAlpha(), 0);
        idle(7000);
        assertEquals(0.5f, view.iconView.getAlpha(), 0);

        // The click opens the browser at once; the redr view becomes INVISIBLE only after one more
        // second of looper time.
        view.iconView.performClick();
        assertTrue(BrowserManager.isShowing);
        idle(1000);
        assertEquals(View.INVISIBLE, red(view));
    }

    /**
     * Feeds DOWN, MOVE and UP through onInterceptTouchEvent with event times 0, 10 and 20 ms, all
     * with the same end point for MOVE and UP.
     */
    private static void drag(FloatingIconView v, int x0, int y0, int x1, int y1) {
        v.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.onInterceptTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void dropRulesSnapHideAndClose() throws Exception {
        FloatingIconView view = show();
        // Dropping at x 250 leaves window x at 0 and alpha at 1; dropping at x 150 gives alpha 0.5
        // once the looper has run.
        drag(view, 200, 300, 250, 320);
        assertEquals(0, view.getWindowX());
        idle(0);
        assertEquals(1f, view.iconView.getAlpha(), 0);
        drag(view, 200, 300, 150, 320);
        idle(0);
        assertEquals(0.5f, view.iconView.getAlpha(), 0);

        // A drop at the centre of the edge rect makes the view GONE, and the server is then
        // expected to record the QQ app id in IconStub.CLOSED.
        Rect edge = IconController.getInstance().getEdgeRect();
        drag(view, 200, 300, edge.centerX(), edge.centerY());
        assertEquals(View.GONE, view.getVisibility());
        String appId = SdkCore.getInstance().getQQAppId();
        waitFor(() -> IconStub.CLOSED.contains(appId));
    }

}
