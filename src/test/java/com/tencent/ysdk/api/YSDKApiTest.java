/*
 * Drives QQ login through YSDKApi against the local server, collecting every listener callback in
 * a queue. Each test gets a fresh activity registered through onCreate, along with a listener.
 * restart tears that down, registers a new activity and hands it an intent; this simulates a later
 * launch with a stored record or a wakeup intent. await idles the main looper and polls the queue
 * until an event arrives, failing if it is of another type or if none comes after 400 polls 20 ms
 * apart. The tests cover first and local login, logout, expired token records, wakeup intents, and
 * user info with a cached fallback.
 */
package com.tencent.ysdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.request.ApiRequest;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.user.impl.UserModuleApi;
import com.tencent.ysdk.module.user.impl.qq.QQLoginRecord;
import com.tencent.ysdk.module.user.impl.qq.db.QQLoginDb;

import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** QQ login through YSDKApi, as the channel plug-in drives it, against the QQ sign-in and YSDK server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class YSDKApiTest {
    /**
     * Filled from the listener callbacks in arrival order; await takes one event at a time, so an
     * unexpected extra event fails the next await.
     */
    private final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        YSDKApi.onDestroy(SdkCore.getInstance().getActivity()); // what other test classes left running
        Tencent.setAccount("20230001");
        start();
    }

    @After
    public void tearDown() {
        // Ends whichever activity was set up last, including one created by restart.
        YSDKApi.onDestroy(activity);
    }

    private void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKApi.onCreate(activity);
        YSDKApi.setUserListener(new UserListener() {
            public void OnLoginNotify(UserLoginRet ret) { events.add(ret); }
            public void OnWakeupNotify(WakeupRet ret) { events.add(ret); }
            public void OnRelationNotify(UserRelationRet ret) { events.add(ret); }
        });
    }

    private void restart(Intent intent) {
        // The old activity is destroyed and a new one built with a fresh listener before the
        // intent is handled, so the events it triggers reach the queue.
        YSDKApi.onDestroy(activity);
        start();
        YSDKApi.handleIntent(intent);
    }

    @SuppressWarnings("unchecked")
    private <T> T await(Class<T> type) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object e = events.poll();
            if (e != null) {
                // Events must arrive in the expected order: anything else at the head of the queue
                // fails here.
                assertTrue("unexpected " + e, type.isInstance(e));
                return (T) e;
            }
            Thread.sleep(20);
        }
        fail("no " + type.getSimpleName());
        // Never reached, because fail throws; it is there only so the method compiles.
        return null;
    }

    private UserLoginRet loginQQ() throws Exception {
        YSDKApi.login(ePlatform.QQ);
        UserLoginRet ret = await(UserLoginRet.class);
        // The message is the assertion text, so a failed login reports why it failed.
        assertEquals(ret.msg, 0, ret.flag);
        return ret;
    }

    @Test
    public void firstLoginSavesRecordNextStartLogsInLocallyLogoutClears() throws Exception {
        UserLoginRet first = loginQQ();
        assertEquals(1, first.platform);
        assertEquals(0, first.getLoginType());
        assertEquals(32, first.getAccessToken().length());
        // The expiry is in seconds and must lie more than 89 × 86400 s, that is 89 days, after
        // now.
        assertTrue(first.token.get(0).expiration > System.currentTimeMillis() / 1000 + 89 * 86400);
        // The token is stored as the last record, yet no captured log line may contain it.
        assertEquals(first.getAccessToken(), QQLoginDb.loadLast().accessToken);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(first.getAccessToken()));
        }

        // A plain intent on restart leads to login from the saved record: login type 1 with the
        // same openid and access token, but a new pay token.
        restart(new Intent());
        UserLoginRet local = await(UserLoginRet.class);
        assertEquals(local.msg, 0, local.flag);
        assertEquals(1, local.getLoginType());
        assertEquals(first.open_id, local.open_id);
        assertEquals(first.getAccessToken(), local.getAccessToken());
        assertNotEquals(first.getPayToken(), local.getPayToken());

        // After logout, the record lookup returns 101001 with an empty openid, and the stored
        // record's openid is emptied too.
        YSDKApi.logout();
        UserLoginRet record = new UserLoginRet();
        assertEquals(101001, YSDKApi.getLoginRecord(record));
        assertEquals("", record.open_id);
        assertEquals("", QQLoginDb.loadLast().open_id);
    }

    @Test
    public void expiredOrNearlyExpiredRecord() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        QQLoginRecord record = new QQLoginRecord();
        record.open_id = "OLD";
        record.accessToken = "A";
        // The access token is valid for one hour and the pay token for one day; the restart
        // answers with flag 3100, and the record lookup gives 101001.
        record.accessTokenExpire = now + 3600;
        record.payTokenExpire = now + 86400;
        QQLoginDb.save(record);
        restart(new Intent());
        UserLoginRet ret = await(UserLoginRet.class);
        assertEquals(3100, ret.flag);
        assertEquals("qq local token invalid", ret.msg);
        assertEquals(101001, YSDKApi.getLoginRecord(new UserLoginRet()));

        // Now the access token lasts seven days but the pay token only an hour; the flag is still
        // 3100, but the lookup code becomes 101002.
        record.accessTokenExpire = now + 7 * 86400;
        record.payTokenExpire = now + 3600;
        QQLoginDb.save(record);
        restart(new Intent("none"));
        assertEquals(3100, await(UserLoginRet.class).flag);
        assertEquals(101002, YSDKApi.getLoginRecord(new UserLoginRet()));
    }

    @Test
    public void wakeupIntents() throws Exception {
        // current_uin and launchfrom produce a wakeup carrying both, followed by a failed login
        // event.
        restart(new Intent().putExtra("current_uin", "UIN1").putExtra("launchfrom", "sq_gamecenter"));
        WakeupRet wakeup = await(WakeupRet.class);
        assertEquals("UIN1", wakeup.open_id);
        assertEquals("sq_gamecenter", wakeup.ext_info.get("launchfrom"));
        assertEquals("qq launch token invalid", await(UserLoginRet.class).msg);

        // A qq_m intent with openid and tokens gives a wakeup and then a successful login for
        // UIN2, whose access token is not the QQAT that was passed in.
        restart(new Intent().putExtra("platform", "qq_m").putExtra("openid", "UIN2")
                .putExtra("atoken", "QQAT").putExtra("ptoken", "QQPT"));
        assertEquals("UIN2", await(WakeupRet.class).open_id);
        UserLoginRet ret = await(UserLoginRet.class);
        assertEquals(ret.msg, 0, ret.flag);
        assertEquals("UIN2", ret.open_id);
        assertNotEquals("QQAT", ret.getAccessToken());
    }

    @Test
    public void userInfoFromServerThenFromCacheWhenServerUnreachable() throws Exception {
        UserLoginRet login = loginQQ();
        ((UserModuleApi) ModuleManager.getInstance().getModule("user_qq")).requestUserInfo(null);
        // The request made just above answers through OnRelationNotify, with the logged-in user as
        // the first person.
        UserRelationRet info = await(UserRelationRet.class);
        assertEquals(info.msg, 0, info.flag);
        assertEquals(login.open_id, info.persons.get(0).openId);
        assertTrue(info.persons.get(0).nickName.startsWith("QQ用户"));

        Field domain = ApiRequest.class.getDeclaredField("cachedDomain");
        domain.setAccessible(true);
        // Points the private static cached domain at a local port that is not expected to answer,
        // so the next request has to fall back to the local copy.
        domain.set(null, "http://127.0.0.1:1/ysdk");
        try {
            ((UserModuleApi) ModuleManager.getInstance().getModule("user_qq")).requestUserInfo(null);
            UserRelationRet cached = await(UserRelationRet.class);
            assertEquals("qq query user info succ from local cache!", cached.msg);
            assertEquals(info.persons.get(0).nickName, cached.persons.get(0).nickName);
        } finally {
            // Reset in finally, even when an assertion fails, so later tests stop using the
            // unreachable address.
            domain.set(null, "");
        }
    }
}
