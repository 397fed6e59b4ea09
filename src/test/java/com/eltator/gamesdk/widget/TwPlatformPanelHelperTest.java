/*
 * Exercises the example panel under Robolectric. The title bar shows the newest page; its left
 * button steps back one page, and finishes the activity when only one page is left. The title
 * buttons' text is 16 dp at xxhdpi density. A callback registered on a page is returned by its tag
 * and run when the page executes its callbacks. View ids are looked up by resource name through
 * TwUtils.addRInfo, and TwBaseInfo.gContext is set to the activity before the panel is shown.
 */
package com.eltator.gamesdk.widget;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.runUiThreadTasksIncludingDelayedTasks;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class TwPlatformPanelHelperTest {

    @Test
    public void showsTwoPagesAndBackReturnsToFirst() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TwBaseInfo.gContext = activity;
        TwPlatformPanelExample.show(activity, "第一页", "第二页");
        // Runs posted and delayed main-thread tasks so the shown page's title is applied before it
        // is read.
        runUiThreadTasksIncludingDelayedTasks();
        TextView title = activity.findViewById(TwUtils.addRInfo("id", "eltator_title_txt_id"));
        assertEquals("第二页", title.getText().toString());

        activity.findViewById(TwUtils.addRInfo("id", "eltator_title_left_btn_id")).performClick();
        runUiThreadTasksIncludingDelayedTasks();
        assertEquals("第一页", title.getText().toString());
        assertFalse(activity.isFinishing());
        // With two pages, the first click only pops; this click has no page to return to and
        // finishes the activity.
        activity.findViewById(TwUtils.addRInfo("id", "eltator_title_left_btn_id")).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void titleButtonsTextIsSixteenDp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TwBaseInfo.gContext = activity;
        TwPlatformPanelExample.show(activity, "第一页");
        for (String id : new String[]{"eltator_title_left_btn_id", "eltator_title_right_btn_id"}) {
            Button btn = activity.findViewById(TwUtils.addRInfo("id", id));
            assertEquals(TwUtils.dip2px(activity, 16), btn.getTextSize(), 0.5f);
        }
    }

    @Test
    public void callbackAddedNotSingleIsFoundAndDestroyed() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        int[] destroyed = {0};
        // Counts how often the callback is invoked; the one-element array lets the lambda change
        // the count.
        TwCallbackListener<Object> listener = () -> destroyed[0]++;
        TwFrameInnerView page = new TwPlatformPanelExample.Page(activity, "第一页");
        // The false argument is the not-single case named by the test; the same listener comes
        // back and is stored under tag 7.
        assertSame(listener, page.AddCallBackListener(7, listener, false));
        assertSame(listener, page.getCallBackListenerByTag(7));
        page.executeCallback();
        assertEquals(1, destroyed[0]);
    }
}
