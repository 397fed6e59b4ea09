package com.eltator.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.a.b.c.bridge.ChooseLoginTypeActivity;
import com.eltator.h5.game.R;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The start: runs the real app in Robolectric from the manifest (EltatorApplication, then
 * EltatorH5GameActivity through its lifecycle) with the stand-in servers running, and prints the
 * app's log. Argument: qq (default) or wx, the login the player chooses. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    static String loginType = "qq";

    public static void main(String[] args) {
        if (args.length > 0) {
            // the test runs in Robolectric's sandbox, which has its own copy of this class: hand it over as a property
            System.setProperty("login", args[0]);
        }
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        StubServer.start();
        Tencent.setAccount("10001");
        WXAPIFactory.setAccount("wx_player");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<EltatorH5GameActivity> game = Robolectric.buildActivity(EltatorH5GameActivity.class).setup();
        Intent chooser = null;
        for (int i = 0; i < 50 && chooser == null; i++) {
            run(200);
            chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        System.out.println("[start] login opens " + (chooser == null ? "nothing" : chooser.getComponent().getClassName()));
        if (chooser == null) {
            return;
        }
        Activity choose = Robolectric.buildActivity(ChooseLoginTypeActivity.class, chooser).setup().get();
        String button = "wx".equals(System.getProperty("login", loginType)) ? "tw_imgbtn_wx" : "tw_imgbtn_qq";
        choose.findViewById(choose.getResources().getIdentifier(button, "id", choose.getPackageName())).performClick();
        if (button.equals("tw_imgbtn_wx")) {
            // WeChat answers by starting the app again with its sign-in code
            run(200);
            game.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        View view = game.get().findViewById(R.id.tw_game_webview);
        // the X5 web view (H5GAME_ISX5WEBVIEW) is a frame holding the system WebView
        WebView web = view instanceof WebView ? (WebView) view : (WebView) ((ViewGroup) view).getChildAt(0);
        for (int i = 0; i < 100 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            run(200);
        }
        String url = shadowOf(web).getLastLoadedUrl();
        System.out.println("[start] game page: " + url);
        if (url != null) {
            // Robolectric has no renderer: the page finishing is signalled as the engine would.
            shadowOf(web).getWebViewClient().onPageFinished(web, url);
            run(200);
        }
        System.out.println("[start] windows over the game: " + ((ShadowWindowManagerImpl) shadowOf(game.get().getWindowManager())).getViews());
        game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run(200);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("[start] back key shows: " + (exit == null ? "nothing" : shadowOf(exit).getTitle()));
        game.pause().stop().destroy();
    }

    private static void run(long millis) throws InterruptedException {
        Thread.sleep(millis / 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
