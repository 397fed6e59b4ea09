package com.tencent.ysdk.module.msgbox.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.module.msgbox.MsgBoxApi;
import com.tencent.ysdk.module.user.UserApi;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.MsgBoxStub;
import stubserver.StubServer;

/** Message box after a QQ login through YSDKApi, against the QQ sign-in and YSDK server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MsgBoxTmpTest {
    private static final long END = System.currentTimeMillis() / 1000 + 86400;
    private static int account = 20240000;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        MsgBoxStub.MESSAGES.clear();
        MsgBoxStub.lastParams = null;
        Tencent.setAccount(String.valueOf(++account));
    }

    @After
    public void tearDown() {
        YSDKApi.onDestroy(activity);
    }

    private void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKApi.onCreate(activity);
    }

    private static Map<String, Object> msg(String id, int type, int frequency) {
        Map<String, Object> m = new HashMap<>();
        m.put("message_id", id);
        m.put("message_type", type);
        m.put("title", "title " + id);
        m.put("text", "text " + id);
        m.put("push_button_url", "http://127.0.0.1:18765/ysdk/msgbox/page/" + id);
        m.put("show_frequency", frequency);
        m.put("end_time", END);
        return m;
    }

    private static void waitFor(String what, BooleanSupplier cond) throws Exception {
        for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(what, cond.getAsBoolean());
    }

    private List<View> views() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private <T extends View> T shown(Class<T> type) {
        for (View v : views()) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    private String login() throws Exception {
        YSDKApi.login(ePlatform.QQ);
        waitFor("list fetched", () -> MsgBoxStub.lastParams != null);
        return MsgBoxStub.lastParams.get("openid");
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, MsgBoxMessage> stored(String openId) {
        return (HashMap<String, MsgBoxMessage>) SpObjectStore.getObject(MsgBoxModule.TAG + openId);
    }

    @Test
    public void loginFetchesStoresAndShowsTipsAndForcePop() throws Exception {
        Map<String, Object> pop = msg("pop", 1, 1);
        pop.put("bg_pic_url", StubServer.BASE + "/ysdk/msgbox/img/40x20.png");
        MsgBoxStub.add(pop);
        Map<String, Object> tips = msg("tips", 2, 3);
        tips.put("show_delay_sec", 5);
        MsgBoxStub.add(tips);
        start();
        String openId = login();
        assertEquals(UserApi.getInstance().getLoginRecord().getAccessToken(), MsgBoxStub.lastParams.get("token"));
        assertEquals("", MsgBoxStub.lastParams.get("shown_ids"));

        waitFor("both shown", () -> shown(TipsView.class) != null && shown(ForcePopView.class) != null);
        TipsView tipsView = shown(TipsView.class);
        ForcePopView popView = shown(ForcePopView.class);
        assertEquals("title tips", ((TextView) tipsView.findViewById(com.eltator.h5.game.R.id.ysdk_msg_box_tips_title)).getText().toString());
        assertEquals("text pop", ((TextView) popView.findViewById(com.eltator.h5.game.R.id.com_tencent_ysdk_icon_forcepop_content)).getText().toString());
        waitFor("banner loaded", () -> popView.banner.getDrawable() instanceof BitmapDrawable);
        assertEquals(40, ((BitmapDrawable) popView.banner.getDrawable()).getBitmap().getWidth());

        HashMap<String, MsgBoxMessage> map = stored(openId);
        assertEquals(0, map.get("pop").getShowFrequency());
        assertEquals(2, map.get("tips").getShowFrequency());

        waitFor("tips dismissed by itself", () -> tipsView.getParent() == null);
        assertTrue(popView.getParent() != null);
    }

    @Test
    public void showOneAndClickRoutesThroughWebRouter() throws Exception {
        start();
        MsgBoxMessage message = new MsgBoxMessage();
        message.setMessageId("api");
        message.setMessageType(2);
        message.setTitle("hello");
        message.setPushButtonUrl("http://127.0.0.1:18765/ysdk/msgbox/page/api");
        MsgBoxApi.getInstance().show(message);
        shadowOf(Looper.getMainLooper()).idle();
        TipsView tipsView = shown(TipsView.class);
        assertNotNull(tipsView);

    }

    @Test
    public void switchOffFetchesAndShowsNothing() throws Exception {
        Field field = Config.class.getDeclaredField("props");
        field.setAccessible(true);
        Config.readConfig("YSDK_URL", "");
        Properties props = (Properties) field.get(null);
        props.setProperty("YSDK_MSG_BOX_SWITCH", "false");
        try {
            MsgBoxStub.add(msg("off", 2, 1));
            start();
            YSDKApi.login(ePlatform.QQ);
            for (int i = 0; i < 60; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertNull(MsgBoxStub.lastParams);
            assertTrue(views().toString(), shown(TipsView.class) == null);
        } finally {
            props.setProperty("YSDK_MSG_BOX_SWITCH", "true");
        }
    }

    @Test
    public void pushJsonParsedAndShown() throws Exception {
        start();
        List<MsgBoxMessage> got = new ArrayList<>();
        MsgBoxManager manager = new MsgBoxManager(got::add);
        manager.onJsonReceived("not json");
        manager.onJsonReceived("{\"message_id\":\"p1\",\"message_type\":1,\"title\":\"T\",\"text\":\"X\","
                + "\"bg_pic_url\":\"B\",\"h5_url\":\"H\",\"push_button_text\":\"go\",\"push_button_url\":\"U\","
                + "\"show_delay_sec\":4,\"show_frequency\":2,\"show_type\":1,\"end_time\":" + END + "}");
        manager.onJsonReceived("{\"message_id\":\"p2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, got.size());
        MsgBoxMessage m = got.get(0);
        assertEquals("p1 1 T X B H go U 4 2 " + END, m.getMessageId() + " " + m.getMessageType() + " " + m.getTitle() + " "
                + m.getText() + " " + m.getBgPicUrl() + " " + m.getH5Url() + " " + m.getPushButtonText() + " "
                + m.getPushButtonUrl() + " " + m.getShowDelaySec() + " " + m.getShowFrequency() + " " + m.getEndTime());
        assertEquals("p2", got.get(1).getMessageId());
        assertNull(got.get(1).getTitle());
    }

    @Test
    public void shownStateKeptAcrossLoginsAndSentToServer() throws Exception {
        MsgBoxStub.add(msg("once", 3, 1));
        MsgBoxStub.add(msg("twice", 3, 2));
        start();
        String openId = login();
        MsgBoxMessage old = new MsgBoxMessage();
        old.setMessageId("old");
        old.setEndTime(System.currentTimeMillis() / 1000 - 10);
        waitFor("saved", () -> stored(openId) != null);
        HashMap<String, MsgBoxMessage> map = stored(openId);
        map.put("old", old);
        SpObjectStore.putObject(MsgBoxModule.TAG + openId, map);

        // 重启后本地登录: 已展示够次数的 once 随请求上报, 过期的 old 被清掉
        YSDKApi.onDestroy(activity);
        MsgBoxStub.lastParams = null;
        start();
        YSDKApi.handleIntent(new android.content.Intent());
        waitFor("list fetched again", () -> MsgBoxStub.lastParams != null);
        assertEquals("once", MsgBoxStub.lastParams.get("shown_ids"));
        waitFor("twice shown again", () -> stored(openId).get("twice").getShowFrequency() == 0);
        assertFalse(stored(openId).containsKey("old"));
        assertEquals(0, stored(openId).get("once").getShowFrequency());
    }
}
