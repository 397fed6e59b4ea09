/*
 * Tests TwGameDownLoadSurePop through the example and directly, and TwDownUtil on its own: the
 * sure button calls the listener, shows a toast and dismisses; cancel only dismisses; a null icon
 * hides the image view; two overlapping JSON downloads each report their own length; and a second
 * image download is skipped once its length is stored in preferences.
 */
package com.eltator.gamesdk.popwindows;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.*;
import android.view.View;
import android.widget.*;

import com.eltator.gamesdk.TwSdkTestSupport;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.netControl.TwDownUtil;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TwGameDownLoadSurePopTest {
    private Activity activity;
    /**
     * sure counts listener calls; msg is the last what the handler saw.
     */
    private int sure, msg;
    private Object[] got;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        TwBaseInfo.gContext = activity = Robolectric.setupActivity(Activity.class);
    }

    private static View find(PopupWindow pop, String id) {
        // Looks views up by resource name through TwUtils.addRInfo.
        return pop.getContentView().findViewById(TwUtils.addRInfo("id", id));
    }

    @Test
    public void exampleShowsDownloadedGameAndButtonsAct() throws Exception {
        TwGameDownLoadSureExample.show(activity, StubServer.BASE + "/download/tank.json", () -> sure++);
        TwSdkTestSupport.waitFor(() -> shadowOf(activity.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertEquals("tank", ((TextView) find(pop, "eltator_tv_gamename_suregame")).getText());
        assertEquals(View.VISIBLE, find(pop, "eltator_img_icon_suregame").getVisibility());
        find(pop, "eltator_download_sure").performClick();
        assertEquals(1, sure);
        // The toast is the game name followed by a fixed suffix.
        assertEquals("tank已经开始下载", ShadowToast.getTextOfLatestToast());
        assertFalse(pop.isShowing());

        pop = new TwGameDownLoadSurePop(() -> sure++, activity, 600, 400, null, "car");
        pop.showAtLocation(activity.getWindow().getDecorView(), 0, 0, 0);
        assertEquals(View.GONE, find(pop, "eltator_img_icon_suregame").getVisibility());
        find(pop, "eltator_download_cencal").performClick();
        // Cancel leaves the count at 1.
        assertEquals(1, sure);
        assertFalse(pop.isShowing());
    }

    @Test
    public void twoDownloadsAtOnceEachReportTheirOwnLength() throws Exception {
        int[][] lengths = new int[2][];
        String[] names = {"tank", "helicopter"};
        for (int i = 0; i < 2; i++) {
            // A final copy of i for the lambda.
            int n = i;
            TwDownUtil.down(activity, null, TwDownUtil.TYPE_JSON, StubServer.BASE + "/download/" + names[i] + ".json",
                    (name, data, length, c) -> lengths[n] = new int[]{((String) data).length(), length});
        }
        // Sleeping lets both downloads finish first, so a shared length would show as a mismatch
        // when the callbacks then run.
        Thread.sleep(500); // both downloads end before the main thread runs their callbacks
        TwSdkTestSupport.waitFor(() -> lengths[0] != null && lengths[1] != null);
        assertEquals(lengths[0][0], lengths[0][1]);
        assertEquals(lengths[1][0], lengths[1][1]);
    }

    private void down(Handler handler, String url) throws Exception {
        // Cleared first so waitFor waits for this download's callback.
        got = null;
        TwDownUtil.down(activity, handler, TwDownUtil.TYPE_IAMGE, url, (name, data, length, c) -> got = new Object[]{data, length});
        TwSdkTestSupport.waitFor(() -> got != null);
    }

    @Test
    public void imageIsFetchedThenSkippedWhenItsLengthIsStored() throws Exception {
        // Records each message's what; returns true only for a positive what.
        Handler handler = new Handler(Looper.getMainLooper(), m -> (msg = m.what) > 0);
        String url = StubServer.BASE + "/download/logo.png?size=4";
        down(handler, url);
        assertEquals(4, ((Bitmap) got[0]).getWidth());

        // With the reported length stored under eltator_image_length, the same download is
        // expected to return no bitmap and send what 1 to the handler.
        activity.getSharedPreferences("eltator_sdk", Context.MODE_PRIVATE).edit().putInt("eltator_image_length", (Integer) got[1]).apply();
        down(handler, url);
        assertNull(got[0]);
        assertEquals(1, msg);
    }
}
