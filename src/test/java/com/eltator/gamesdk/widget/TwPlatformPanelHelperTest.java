package com.eltator.gamesdk.widget;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.runUiThreadTasksIncludingDelayedTasks;

import android.app.Activity;
import android.widget.TextView;

import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class TwPlatformPanelHelperTest {

    @Test
    public void showsTwoPagesAndBackReturnsToFirst() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TwBaseInfo.gContext = activity;
        TwPlatformPanelExample.show(activity, "第一页", "第二页");
        runUiThreadTasksIncludingDelayedTasks();
        TextView title = activity.findViewById(TwUtils.addRInfo("id", "eltator_title_txt_id"));
        assertEquals("第二页", title.getText().toString());

        activity.findViewById(TwUtils.addRInfo("id", "eltator_title_left_btn_id")).performClick();
        runUiThreadTasksIncludingDelayedTasks();
        assertEquals("第一页", title.getText().toString());
        assertFalse(activity.isFinishing());
        activity.findViewById(TwUtils.addRInfo("id", "eltator_title_left_btn_id")).performClick();
        assertTrue(activity.isFinishing());
    }
}
