/*
 * Checks the query string that ApiRequest builds for each request and the config errors that stop
 * a request before it is sent. The request helper wraps buildQuery in an anonymous ApiRequest
 * whose path is "?" plus the query, so Uri can parse it and the test can read each parameter by
 * name. setUp starts YSDK on a Robolectric activity and takes Config's static props through
 * reflection, so tests can read and overwrite values. tearDown clears that field so the next test
 * starts from freshly loaded config.
 */
package com.tencent.ysdk.framework.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.net.Uri;
import android.provider.Settings;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.libware.util.ResultData;
import com.tencent.ysdk.sign.SignatureUtil;

import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The signed common query of every YSDK request, and the config errors it stops on. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private Activity activity;
    private Properties config;
    private Field props;

    /**
     * The first character of buildQuery's result is dropped and replaced by "?", so the string
     * parses as a URL query whatever separator buildQuery puts first; imei sets needImei, which
     * decides whether an imei parameter is added.
     */
    private static ApiRequest request(final ePlatform platform, boolean imei) {
        ApiRequest r = new ApiRequest("/auth/test") {
            protected String getUrlPath() {
                return "?" + buildQuery(platform, "OPEN ID").substring(1);
            }

            // Left empty because no test handles an answer: the first test only reads the URL, and
            // the second expects submit or send to throw.
            protected void onResponse(int code, ResultData result) {
            }

            protected void onError(int code, String message) {
            }
        };
        r.needImei = imei;
        return r;
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKApi.onCreate(activity);
        // Called before props is read by reflection so that Config has its properties loaded; the
        // returned value is not used.
        Config.readConfig("YSDK_URL", "");
        props = Config.class.getDeclaredField("props");
        props.setAccessible(true);
        config = (Properties) props.get(null);
    }

    @After
    public void tearDown() throws Exception {
        // Setting the static field to null makes the next test load config again, so app ids
        // overwritten in one test do not carry into the next.
        props.set(null, null);
        YSDKApi.onDestroy(activity);
    }

    @Test
    public void queryIsSignedAndGoesToTheConfiguredDomain() throws Exception {
        // With needImei true, the imei parameter is expected to equal this ANDROID_ID from
        // Robolectric's secure settings.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ApiRequest r = request(ePlatform.WX, true);
        // getFullUrl supplies scheme, host and path, and getUrlPath the query; clearQuery leaves
        // only the address for the first comparison.
        Uri uri = Uri.parse(r.getFullUrl() + r.getUrlPath());
        assertEquals("http://127.0.0.1:18765/ysdk/auth/test", uri.buildUpon().clearQuery().toString());
        assertEquals("wx00e1a7a70r001001", uri.getQueryParameter("appid"));
        assertEquals("OPEN ID", uri.getQueryParameter("openid"));
        assertEquals("2", uri.getQueryParameter("loginplatform"));
        // The signature is recomputed from the query's own timestamp and version, so the check
        // holds whatever time the request was built.
        assertEquals(SignatureUtil.createSignature(uri.getQueryParameter("timestamp"), "wx00e1a7a70r001001", "OPEN ID",
                uri.getQueryParameter("version")), uri.getQueryParameter("sig"));
        assertEquals("a1b2c3", uri.getQueryParameter("imei"));
        // platforms other than QQ/WX are signed with the QQ app id, and no imei unless asked
        uri = Uri.parse(request(ePlatform.None, false).getUrlPath());
        assertEquals(config.getProperty("QQ_APP_ID"), uri.getQueryParameter("appid"));
        assertEquals(null, uri.getQueryParameter("imei"));
    }

    @Test
    public void badAppIdsThrowTheConfigMessage() {
        // Both ids are overwritten in the shared Properties; submit with a QQ request and send
        // with a WX request each throw a RuntimeException whose message names the platform's app
        // id and YSDKConfig.ini.
        config.setProperty("QQ_APP_ID", "0");
        config.setProperty("WX_APP_ID", "1100001001");
        RuntimeException qq = assertThrows(RuntimeException.class, () -> RequestManager.getInstance().submit(request(ePlatform.QQ, false)));
        assertEquals("应用QQAppid配置错误，请检查YSDKConfig.ini", qq.getMessage());
        RuntimeException wx = assertThrows(RuntimeException.class, () -> RequestManager.getInstance().send(request(ePlatform.WX, false)));
        assertEquals("应用WXAppid配置错误，请检查YSDKConfig.ini", wx.getMessage());
    }
}
