package com.eltator.gamesdk.floatView;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.utils.TwUtils;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TwFloatViewTest {
    private final TwFloatView ball = TwFloatView.getInstance();

    private void touch(View v, int action, int x, int y) {
        v.dispatchTouchEvent(obtain(0, 0, action, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    private int x() {
        return ((WindowManager.LayoutParams) ball.getContentView().getRootView().getLayoutParams()).x;
    }

    @Test
    public void ballAfterLoginOpensUserCenterDocksShrinksAndGoesOnLogout() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TwAPI.getInstance().initSDK(activity, null, (TwSDKCallBack) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{TwSDKCallBack.class}, (p, m, a) -> null));
        TWSDK.getInstance().onLoginResult("{\"openid\":\"p6\",\"access_token\":\"t6\"}");
        for (int i = 0; i < 200 && TWSDK.getInstance().getUser() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ball.isShowing());
        View btn = ball.getContentView().findViewById(TwUtils.addRInfo("id", "img_floatwindows"));
        touch(btn, ACTION_DOWN, 10, 100);
        touch(btn, ACTION_UP, 10, 100);
        assertEquals("账号：tw_p6", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        int width = (int) TwUtils.getScreenWidth(activity), w = btn.getWidth();
        touch(btn, ACTION_DOWN, 10, 100);
        touch(btn, ACTION_MOVE, width - 20, 300);
        touch(btn, ACTION_UP, width - 20, 300);
        assertEquals(width - w, x()); // docked right
        for (int i = 0; i < 200 && x() == width - w; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(width - w * 80 / 162, x()); // shrunk to the edge

        TWSDK.getInstance().onResult(8, "logout");
        assertFalse(ball.isShowing());
    }
}
