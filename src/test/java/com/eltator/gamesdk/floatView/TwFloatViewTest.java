/*
 * Drives the TwFloatView singleton after a login: a second login result must not add a ball, a
 * drag released near the right edge docks it flush right, it later shrinks partly off screen, two
 * taps restore it and open the account dialog, and a logout result hides it.
 */
package com.eltator.gamesdk.floatView;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.TwSdkTestSupport;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class TwFloatViewTest {
    private final TwFloatView ball = TwFloatView.getInstance();

    /**
     * Idles the main looper after each event so position updates posted by the view are applied
     * before x() reads them.
     */
    private void touch(View v, int action, int x, int y) {
        v.dispatchTouchEvent(obtain(0, 0, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The ball's on-screen x is the x of its root view's window layout params.
     */
    private int x() {
        return ((WindowManager.LayoutParams) ball.getContentView().getRootView().getLayoutParams()).x;
    }

    @Test
    public void ballAfterLoginDocksShrinksOpensUserCenterAndGoesOnLogout() throws Exception {
        Activity activity = TwSdkTestSupport.initSDK();
        TwSdkTestSupport.login("ball");
        assertTrue(ball.isShowing());
        // a second login notice while the ball shows (a wake-up, a login from the record) keeps the one ball
        TWSDK.getInstance().onLoginResult("{\"openid\":\"ball\",\"access_token\":\"t\"}");
        // Waits until the success log line has been written twice, once per login.
        TwSdkTestSupport.waitFor(() -> ShadowLog.getLogsForTag("eltator").stream().filter(l -> l.msg.equals("login result true")).count() == 2);
        View btn = ball.getContentView().findViewById(TwUtils.addRInfo("id", "img_floatwindows"));
        int width = (int) TwUtils.getScreenWidth(activity), w = btn.getWidth();
        touch(btn, ACTION_DOWN, 10, 100);
        touch(btn, ACTION_MOVE, width - 20, 300);
        touch(btn, ACTION_UP, width - 20, 300);
        // Example: screen width 480 and button width 100 give x = 380.
        assertEquals(width - w, x()); // docked right
        touch(btn, ACTION_DOWN, width - 20, 300); // dragged again, it moves from where it docked
        touch(btn, ACTION_MOVE, width - 70, 300);
        assertEquals(width - w - 50, x());
        touch(btn, ACTION_UP, width - 70, 300);
        assertEquals(width - w, x());
        TwSdkTestSupport.waitFor(() -> x() != width - w);
        // With w = 162 this is width - 80, so 80 pixels stay on screen.
        assertEquals(width - w * 80 / 162, x()); // after 3 s shrunk to the edge

        for (int i = 0; i < 2; i++) { // restore, then open the user center
            touch(btn, ACTION_DOWN, width - 20, 300);
            touch(btn, ACTION_UP, width - 20, 300);
        }
        assertEquals("账号：tw_ball", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Result code 8 with "logout" is expected to remove the ball.
        TWSDK.getInstance().onResult(8, "logout");
        assertFalse(ball.isShowing());
    }
}
