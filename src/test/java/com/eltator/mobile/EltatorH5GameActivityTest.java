/*
 * Drives the game activity and application under Robolectric against the local test server. It
 * covers SDK startup and login, an answer to the permission request, layout choice from SDK
 * parameters, X5 pre-initialisation controlled by metadata, and the lifecycle and rotation
 * callbacks. launch starts the server, grants the runtime permissions up front and takes the
 * activity through setup. logged searches Robolectric's captured log for a message fragment, which
 * is how most effects are observed. webview creates a fresh activity and returns its game view, so
 * each configuration change is checked on a new instance.
 */
package com.eltator.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.a.b.c.bridge.SdkPayAdapter;
import com.a.b.c.bridge.SdkUserAdapter;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKParams;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.h5.game.R;
import com.eltator.mobile.webview.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EltatorH5GameActivityTest {
    /**
     * Robolectric's application; its package metadata is edited in place further down.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<EltatorH5GameActivity> launch() throws Exception {
        stubserver.StubServer.start();
        // Granted before setup so the activity already holds these permissions when it starts.
        shadowOf(app).grantPermissions(permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE,
                permission.READ_PHONE_STATE, permission.READ_SMS, permission.SEND_SMS, permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(EltatorH5GameActivity.class).setup();
    }

    private static boolean logged(String text) {
        // Matches a substring of any captured message, from any tag or level, over the whole test
        // so far.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    private static View webview() {
        // Only create runs: that is enough for the layout, and with it the game view's type, to be
        // chosen.
        return Robolectric.buildActivity(EltatorH5GameActivity.class).create().get().findViewById(R.id.tw_game_webview);
    }

    @Test
    public void launchInitsSdkThenLogsIn() throws Exception {
        EltatorH5GameActivity a = launch().get();
        assertEquals("67", TwBaseInfo.gChannelId);
        assertTrue(a.findViewById(R.id.tw_game_webview) instanceof H5Webview);
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在初始化...", shadowOf(loading).getMessage());
        assertEquals("http://127.0.0.1:18765/api", BaseService.api);
        assertTrue(logged("created : " + SdkUserAdapter.class.getName()) && logged("created : " + SdkPayAdapter.class.getName()));
        // Advancing the main looper by one second lets the delayed startup work finish; after that
        // the loading dialog is gone and the delayed login has been logged.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(loading.isShowing());
        assertTrue(logged("delaylogin"));
    }

    @Test
    public void deniedPermissionsToast() {
        EltatorH5GameActivity a = Robolectric.buildActivity(EltatorH5GameActivity.class).setup().get();
        // Replays the permissions the activity actually requested, so the answer matches its
        // request.
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        a.onRequestPermissionsResult(1, asked, new int[asked.length]);
        assertEquals("请前往设置权限界面批准权限再重启游戏", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void sdkParamsChooseLayout() throws Exception {
        // configs is private, so reflection reaches the Properties object behind the SDK params;
        // changes made to it apply to the webview() calls that follow.
        Field f = TWSDKParams.class.getDeclaredField("configs");
        f.setAccessible(true);
        Properties config = (Properties) f.get(TWSDK.getInstance().getSDKParams());
        config.setProperty("H5GAME_ISX5WEBVIEW", "true");
        config.setProperty("H5GAME_ORIENTATION", "landscape");
        View web = webview();
        // With the X5 flag set, the X5 view is chosen, and the orientation property makes the
        // activity request landscape.
        assertTrue(web instanceof H5X5Webview);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, ((Activity) web.getContext()).getRequestedOrientation());
        // With the cache flag also on, the cache view is chosen over the X5 view.
        config.setProperty("H5GAME_ISCACHEWEBVIEW", "true");
        assertTrue(webview() instanceof H5CacheWebview);
        // Under channel 56 the plain H5Webview is expected even with both flags still set, so the
        // channel outweighs them.
        TwBaseInfo.gChannelId = "56";
        assertTrue(webview() instanceof H5Webview);
    }

    @Test
    public void x5PreInitOnlyWhenConfigured() {
        // Editing the installed package's metadata in place lets app.onCreate read new values
        // without rebuilding the app.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("H5GAME_ISX5WEBVIEW", "true");
        meta.putInt("ELTATOR_CHANNELID", 56);
        // Channel 56 with the X5 flag logs no onViewInitFinished, while channel 67 does, so
        // pre-initialisation needs both the flag and that channel.
        app.onCreate();
        assertFalse(logged("onViewInitFinished"));
        meta.putInt("ELTATOR_CHANNELID", 67);
        app.onCreate();
        assertTrue(logged("onViewInitFinished"));
    }

    @Test
    public void lifecycleAndRotation() throws Exception {
        ActivityController<EltatorH5GameActivity> c = launch();
        View ready = c.get().findViewById(R.id.tw_homepage_readypage);
        // Switching to landscape qualifiers and then dispatching configurationChange makes the
        // ready page take its background from the land drawable.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        assertEquals(R.drawable.h5background_land, shadowOf(ready.getBackground()).getCreatedFromResId());
        // Runs the remaining callbacks in activity order; each one must then appear as a lifecycle
        // log line.
        c.newIntent(new Intent()).windowFocusChanged(true).pause().saveInstanceState(new Bundle()).stop().destroy();
        for (String step : "onStart onResume onConfigurationChanged onNewIntent onWindowFocusChanged onPause onSaveInstanceState onStop onDestroy".split(" ")) {
            // The step name is the assertion message, so a failure names the missing callback.
            assertTrue(step, logged("lifecycle " + step));
        }
    }
}
