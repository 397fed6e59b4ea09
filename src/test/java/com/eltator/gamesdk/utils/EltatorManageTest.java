/*
 * Verifies that activating the game sends exactly one activation report for this device and app
 * id. A call made with no active network sends none, and of two later calls only the first
 * reports. The test starts the local server, sets the app info and host address, and resets the
 * static GetDataImpl instance by reflection. It then removes the shadow connectivity manager's
 * active network around the first call and restores it. The result is read from the server's
 * shared list of activation records, filtered by this device's id and the app id 1001.
 */
package com.eltator.gamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.eltator.game.sdk.TWConfig;
import com.eltator.gamesdk.statistics.util.GetDataImpl;
import com.eltator.gamesdk.statistics.util.Util;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.PlatformStub;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EltatorManageTest {

    @Test
    public void activationIsSentOnceAndNotWithoutNetwork() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TWConfig.setAppInfo(activity);
        TWConfig.setHostAddress(activity);
        // This device id is used at the end to pick this device's reports out of the shared list.
        String uuid = Util.getDeviceParams(activity);
        // GetDataImpl keeps the first context it is given: make it this test's, as in a fresh app process
        Field first = GetDataImpl.class.getDeclaredField("mDataImpl");
        first.setAccessible(true);
        first.set(null, null);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network info, this first activateGame call sees no connection; the saved
        // NetworkInfo is put back right after.
        shadowOf(cm).setActiveNetworkInfo(null);
        EltatorManage.getInstance().activateGame(activity);
        shadowOf(cm).setActiveNetworkInfo(network);
        // the second call comes once the first has stored the flag
        for (int i = 0; i < 2; i++) {
            EltatorManage.getInstance().activateGame(activity);
            // Waits up to 50 × 100 ms (about five seconds) for the activate_xml preferences to
            // hold the tanwanflag1001 key, so the second pass starts only after the first has
            // stored it. On the second pass the key is already there, so the loop exits at once.
            for (int n = 0; n < 50 && !activity.getSharedPreferences("activate_xml", Context.MODE_PRIVATE).contains("tanwanflag1001"); n++) {
                Thread.sleep(100);
            }
        }
        // Leaves time for any second report to reach the server before counting.
        Thread.sleep(300);
        // other tests' launches activate their own devices: count this device's reports
        assertEquals(1, PlatformStub.ACTIVATED.stream().filter(p -> uuid.equals(p.get("uuid")) && "1001".equals(p.get("appid"))).count());
    }
}
