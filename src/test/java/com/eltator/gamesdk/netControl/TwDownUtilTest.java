package com.eltator.gamesdk.netControl;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.eltator.gamesdk.net.status.TwBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TwDownUtilTest {
    private Object[] got;
    private int msg;

    private Object[] down(Activity activity, Handler handler, String url) throws Exception {
        got = null;
        TwDownUtil.down(activity, handler, TwDownUtil.TYPE_IAMGE, url,
                (String name, Object data, int length, Context c) -> got = new Object[]{data, length});
        for (int i = 0; i < 100 && got == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return got;
    }

    @Test
    public void imageIsFetchedThenSkippedWhenItsLengthIsStored() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TwBaseInfo.gContext = activity;
        Handler handler = new Handler(Looper.getMainLooper(), m -> { msg = m.what; return true; });
        String url = StubServer.BASE + "/download/logo.png?size=4";
        Object[] r = down(activity, handler, url);
        assertEquals(4, ((Bitmap) r[0]).getWidth());
        assertEquals(0, msg);

        activity.getSharedPreferences("eltator_sdk", Context.MODE_PRIVATE).edit().putInt("eltator_image_length", (Integer) r[1]).apply();
        r = down(activity, handler, url);
        assertNull(r[0]);
        assertEquals(1, msg);
    }
}
