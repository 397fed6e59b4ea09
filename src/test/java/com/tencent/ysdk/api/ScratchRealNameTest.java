package com.tencent.ysdk.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.module.user.*;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ScratchRealNameTest {
    @Test
    public void realName() throws Exception {
        StubServer.start();
        Tencent.setAccount("777777");
        LinkedBlockingQueue<Object> q = new LinkedBlockingQueue<>();
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKApi.onCreate(a);
        Field f = Config.class.getDeclaredField("props"); f.setAccessible(true);
        ((Properties) f.get(null)).setProperty("YSDK_REALNAME_SWITCH", "true");
        YSDKApi.setUserListener(new UserListener() {
            public void OnLoginNotify(UserLoginRet r) { q.add(r); }
            public void OnWakeupNotify(WakeupRet r) { q.add(r); }
            public void OnRelationNotify(UserRelationRet r) { q.add(r); }
        });
        for (int round = 0; round < 2; round++) {
            YSDKApi.login(ePlatform.QQ);
            AlertDialog d = null;
            for (int i = 0; i < 200 && d == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                d = (AlertDialog) ShadowDialog.getLatestDialog();
                if (d != null && !d.isShowing()) d = null;
                Thread.sleep(20);
            }
            System.out.println("DIALOG " + d);
            if (d != null) {
                LinearLayout l = (LinearLayout) ((EditText) d.findViewById(android.R.id.custom) == null ? null : null);
                // find edit texts via the custom view
                android.view.ViewGroup root = (android.view.ViewGroup) d.getWindow().getDecorView();
                java.util.List<EditText> edits = new java.util.ArrayList<>();
                collect(root, edits);
                edits.get(0).setText("张三");
                edits.get(1).setText(round == 0 ? "123" : "11010119900307123X");
                d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            Object r = null;
            for (int i = 0; i < 200 && r == null; i++) { shadowOf(Looper.getMainLooper()).idle(); r = q.poll(); Thread.sleep(20); }
            System.out.println("RESULT " + r);
        }
        YSDKApi.onDestroy(a);
    }

    static void collect(android.view.View v, java.util.List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
    }
}
