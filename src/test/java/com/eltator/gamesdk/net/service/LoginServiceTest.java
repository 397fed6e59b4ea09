/*
 * Runs LoginService against StubServer: phone registration and SMS-code login, password change
 * before and after logout, names and passwords with form characters, and device-bound history.
 * Each test gets a fresh app config, a new UDID and appid 1001 from setUp; synchronous calls
 * return models or throw with the server message, and asynchronous ones are read back through
 * await.
 */
package com.eltator.gamesdk.net.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eltator.game.sdk.TWConfig;
import com.eltator.gamesdk.net.context.TwApplicationContext;
import com.eltator.gamesdk.net.model.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.function.Consumer;

import stubserver.PlatformStub;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {
    private final LoginService service = new LoginService();
    private final HashMap<String, String> map = new HashMap<>();
    /**
     * nanoTime keeps the account name unused across tests and runs.
     */
    private final String name = "u" + System.nanoTime();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TWConfig.setAppInfo(activity);
        TWConfig.setHostAddress(activity);
        // a new device each test: phoneLogin's TwLoginControl.init keeps an id already set
        TwApplicationContext.shareContext().UDID = "dev" + System.nanoTime();
        map.put("appid", "1001");
    }

    private static Message await(Consumer<Handler> call) throws InterruptedException {
        Message[] got = new Message[1];
        // Message.obtain copies the message, since the original is recycled after dispatch; the
        // callback returns true to mark it handled.
        call.accept(new Handler(Looper.getMainLooper(), m -> (got[0] = Message.obtain(m)) != null));
        // Polls up to 100 times at 50 ms, about 5 s, idling the main looper; null means no answer
        // arrived.
        for (int i = 0; i < 100 && got[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got[0];
    }

    private static String error(ThrowingRunnable call) {
        return assertThrows(Exception.class, call).getMessage();
    }

    @Test
    public void registerByPhoneThenLogInWithThatAccount() throws Exception {
        // Example: a nanoTime of 1234556789012 leaves 56789012, giving 13956789012.
        String phone = "139" + System.nanoTime() % 100000000;
        String sid = service.getRegisterVerificationCode("1001", phone).getSessionid();
        // PlatformStub.SMS holds the code sent to each phone.
        assertEquals(phone, service.registerByPhone("1001", sid, "pw", PlatformStub.SMS.get(phone)).getUname());
        Message sent = await(h -> service.getLoginVerificationCode(phone, h));
        String loginSid = ((CommenHttpResult) sent.obj).getSessionid();
        Message login = await(h -> service.phoneLogin(PlatformStub.SMS.get(phone), loginSid, "1", "1", h));
        // 10030 is the what code the test expects for a successful phone login.
        assertEquals(10030, login.what);
        assertEquals(phone, ((LoginReturn) login.obj).getUname());
    }

    @Test
    public void wrongPasswordFailsWithServerMessageAndLogoutEndsTheCookieSession() throws Exception {
        String sid = service.register(name, "pw1", map).getSessionid();
        assertEquals("服务器出错,账号或密码错误", error(() -> service.changePassword(name, "bad", "pw2", "1001", sid)));
        assertEquals(1, service.changePassword(name, "pw1", "pw2", "1001", sid));
        assertEquals(1, service.logout("1001"));
        // After logout the same session id is refused.
        assertEquals("服务器出错,请先登录", error(() -> service.changePassword(name, "pw2", "pw3", "1001", sid)));
    }

    @Test
    public void nameAndPasswordsWithFormCharactersArriveAsTyped() throws Exception {
        // +, & and % would be altered by unencoded form data; changing the password there and back
        // shows each value arrives intact.
        String user = name + "+a&b", pw = "p&w+1%", pw2 = "n%2+w&";
        RegisterModel reg = service.register(user, pw, map);
        assertEquals(user, reg.getUname());
        assertEquals(1, service.changePassword(user, pw, pw2, "1001", reg.getSessionid()));
        assertEquals(1, service.changePassword(user, pw2, pw, "1001", reg.getSessionid()));
    }

    @Test
    public void historyAccountsNeedTheDeviceId() throws Exception {
        service.register(name, "pw", map);
        assertEquals(name, service.getHistoryAccount("1001", map, "1").get(0).getUname());
        // A blank id is rejected like an empty one.
        TwApplicationContext.shareContext().UDID = " ";
        assertEquals("设备id不能为空", error(() -> service.getHistoryAccount("1001", map, "1")));
    }
}
