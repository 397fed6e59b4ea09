package com.eltator.gamesdk.popwindows;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.gamesdk.TwListeners;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TwGameDownLoadSurePopTest {
    private int sure;

    @Test
    public void exampleShowsDownloadedGameAndButtonsAct() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TwBaseInfo.gContext = activity;
        TwListeners.OnSureDownLoadListener listener = () -> sure++;
        TwGameDownLoadSureExample.show(activity, StubServer.BASE + "/download/tank.json", listener);
        PopupWindow pop = null;
        for (int i = 0; i < 100 && pop == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        View v = pop.getContentView();
        assertEquals("tank", ((TextView) v.findViewById(TwUtils.addRInfo("id", "eltator_tv_gamename_suregame"))).getText());
        assertEquals(View.VISIBLE, v.findViewById(TwUtils.addRInfo("id", "eltator_img_icon_suregame")).getVisibility());
        v.findViewById(TwUtils.addRInfo("id", "eltator_download_sure")).performClick();
        assertEquals(1, sure);
        assertEquals("tank已经开始下载", ShadowToast.getTextOfLatestToast());
        assertFalse(pop.isShowing());

        pop = new TwGameDownLoadSurePop(listener, activity, 600, 400, null, "car");
        pop.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        v = pop.getContentView();
        assertEquals(View.GONE, v.findViewById(TwUtils.addRInfo("id", "eltator_img_icon_suregame")).getVisibility());
        v.findViewById(TwUtils.addRInfo("id", "eltator_download_cencal")).performClick();
        assertEquals(1, sure);
        assertFalse(pop.isShowing());
    }
}
