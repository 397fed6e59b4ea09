/*
 * Checks that role data passed to the web bridge's reportUserInfo reaches the local test server
 * exactly once, and that a malformed JSON string submits nothing. The server is started and the
 * app info and host address are set from the activity before the bridge is built. The submission
 * arrives asynchronously, so the test polls the server's shared record list, then checks the count
 * and the one new entry against the size taken beforehand.
 */
package com.eltator.gamesdk.submitdata;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.eltator.game.sdk.TWConfig;
import com.eltator.mobile.webview.js.WebJs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.PlatformStub;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SubmitDataTest {

    @Test
    public void reportedRoleDataArrivesAndBadJsonSendsNothing() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TWConfig.setAppInfo(activity);
        TWConfig.setHostAddress(activity);
        // Counting from the size before the calls keeps other tests' submissions in the shared
        // list out of the result; exactly one more entry is expected below.
        int before = PlatformStub.SUBMITTED.size();
        WebJs js = new WebJs(activity);
        // Truncated JSON: it must add no entry, which the exact before + 1 count below enforces.
        js.reportUserInfo("{dataType");
        js.reportUserInfo("{\"dataType\":\"3\",\"serverID\":\"s1\",\"serverName\":\"一区\",\"userId\":\"u1\","
                + "\"roleID\":\"r1\",\"roleName\":\"剑客\",\"roleLevel\":\"12\",\"moneyNum\":\"50\"}");
        // Polls at most 100 times, 50 ms apart (about five seconds), and stops as soon as the list
        // grows.
        for (int i = 0; i < 100 && PlatformStub.SUBMITTED.size() == before; i++) {
            Thread.sleep(50);
        }
        // The extra wait gives a second, unwanted submission time to arrive before the count is
        // checked.
        Thread.sleep(200);
        assertEquals(before + 1, PlatformStub.SUBMITTED.size());
        // The expected map uses the key userid for the JSON's userId and has an empty uname that
        // the JSON never supplied.
        assertEquals("{dataType=3, serverID=s1, serverName=一区, userid=u1, roleID=r1, roleName=剑客, roleLevel=12, moneyNum=50, uname=}",
                PlatformStub.SUBMITTED.get(before).toString());
    }
}
