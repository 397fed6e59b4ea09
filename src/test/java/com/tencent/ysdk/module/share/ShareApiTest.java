/*
 * Tests sharing through ShareApi: the bitmap is uploaded to StubServer, then sent to QQ, QZone or
 * WeChat, or offered to the BBS page in the browser. setUp clears the recorded QQ and WeChat
 * shares and replaces ShareApi's static instance. It then registers a callback that queues each
 * result as a kind and a ShareRet. QQ answers come from Tencent.setShareAnswer. WeChat answers are
 * fed back by checkWXCallBack with the transaction of the recorded request, which is how an answer
 * is matched to its share.
 */
package com.tencent.ysdk.module.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.eltator.h5.game.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.web.browser.BrowserController;
import com.tencent.ysdk.framework.web.browser.BrowserHost;
import com.tencent.ysdk.framework.web.browser.BrowserManager;
import com.tencent.ysdk.framework.web.browser.BrowserView;
import com.tencent.ysdk.module.share.impl.ShareModule;
import com.tencent.ysdk.module.share.impl.ShareRet;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** Sharing through ShareApi: image upload to the YSDK stand-in, then the QQ / WeChat stand-ins or the BBS page. */
@RunWith(RobolectricTestRunner.class)
public class ShareApiTest {
    /**
     * Each entry is {"success" | "cancel" | "error", ShareRet}, in the order the callbacks fire.
     */
    private final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
    /**
     * An 8x5 bitmap, so the size of an uploaded or written image shows it came from this share.
     */
    private final Bitmap bitmap = Bitmap.createBitmap(8, 5, Bitmap.Config.ARGB_8888);
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Tencent.setShareAnswer(0);
        WXAPIFactory.lastShare = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        YSDKApi.onCreate(activity);
        Field instance = ShareApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance makes getInstance build a new ShareApi for this test, so
        // callbacks and capture state from earlier tests are gone.
        instance.set(null, null);
        ShareApi.getInstance().regShareCallBack(new ShareCallBack() {
            public void onSuccess(ShareRet ret) { results.add(new Object[] {"success", ret}); }
            public void onCancel(ShareRet ret) { results.add(new Object[] {"cancel", ret}); }
            public void onError(ShareRet ret) { results.add(new Object[] {"error", ret}); }
        });
    }

    @After
    public void tearDown() {
        YSDKApi.onDestroy(activity);
    }

    /**
     * Up to 300 rounds of idle plus 20 ms sleep; the first result's kind must match, with retMsg
     * as the failure message, and fail ends the test if none arrives.
     */
    private ShareRet await(String kind) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object[] r = results.poll();
            if (r != null) {
                assertEquals(((ShareRet) r[1]).retMsg, kind, r[0]);
                return (ShareRet) r[1];
            }
            Thread.sleep(20);
        }
        fail("no " + kind);
        return null;
    }

    /**
     * Polls until WeChat has a recorded request; on failure the message shows the oldest queued
     * result, for example an upload error.
     */
    private SendMessageToWX.Req awaitWX() throws Exception {
        for (int i = 0; i < 300 && WXAPIFactory.lastShare == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("nothing sent to WeChat; " + results.peek(), WXAPIFactory.lastShare != null);
        return WXAPIFactory.lastShare;
    }

    /**
     * The extras checkWXCallBack reads: the request's transaction and the WeChat error code.
     */
    private static Intent wxAnswer(String transaction, int errCode) {
        return new Intent().putExtra("wx_transaction", transaction).putExtra("wx_share_err_code", errCode);
    }

    @Test
    public void shareOpensPanelAndChoiceSharesToQQFriend() throws Exception {
        ShareApi.getInstance().share(bitmap, "标题", "摘要", "ext1");
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        assertEquals("分享到", ((TextView) panel.findViewById(R.id.com_tencent_ysdk_share_title)).getText().toString());
        panel.findViewById(R.id.com_tencent_ysdk_share_qqfriend).performClick();

        // Choosing QQ friend in the panel gives a success with type QQFriend, the caller's extInfo
        // and isFromCap false.
        ShareRet ret = await("success");
        assertEquals(ShareRet.ShareType.QQFriend, ret.shareType);
        assertEquals("ext1", ret.extInfo);
        assertFalse(ret.isFromCap);
        Bundle sent = Tencent.lastShare;
        assertEquals("qq", sent.getString("share_to"));
        assertEquals("标题", sent.getString("title"));
        // QQ gets the address of the uploaded image
        Bitmap uploaded = BitmapFactory.decodeStream(new URL(sent.getString("imageUrl")).openStream());
        assertEquals(8, uploaded.getWidth());
        assertEquals(5, uploaded.getHeight());
    }

    @Test
    public void qqAnswersReachCallBack() throws Exception {
        // Answer -1 maps to a cancel with ERR_QQ_ERR_USER_CANCEL; QZone receives a list of image
        // URLs under StubServer.BASE.
        Tencent.setShareAnswer(-1);
        ShareApi.getInstance().shareToQZone(bitmap, "t", "s", "");
        assertEquals(ShareRet.ERR_QQ_ERR_USER_CANCEL, await("cancel").retCode);
        assertEquals("qzone", Tencent.lastShare.getString("share_to"));
        assertTrue(Tencent.lastShare.getStringArrayList("imageUrl").get(0).startsWith(StubServer.BASE + "/ysdk/share/img/"));

        // Any other answer, here 110, maps to an error with ERR_QQ_ERR_COMM, and the code appears
        // in retMsg.
        Tencent.setShareAnswer(110);
        ShareApi.getInstance().shareToQQFriend(bitmap, "t", "s", "");
        ShareRet ret = await("error");
        assertEquals(ShareRet.ERR_QQ_ERR_COMM, ret.retCode);
        assertTrue(ret.retMsg, ret.retMsg.contains("110"));
    }

    @Test
    public void wxFriendShareSendsImageAndCancelIsMapped() throws Exception {
        ShareApi.getInstance().shareToWXFriend(bitmap, "t", "s", "ext_2");
        SendMessageToWX.Req req = awaitWX();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("t", req.message.title);
        // WeChat receives a local file path rather than a URL; decoding that file gives width 8.
        assertEquals(8, BitmapFactory.decodeFile(((WXImageObject) req.message.mediaObject).imagePath).getWidth());

        // The transaction must be the recorded one; -2 maps to a cancel with
        // ERR_WX_ERR_USER_CANCEL, type WXFriend and extInfo ext_2.
        ShareApi.getInstance().checkWXCallBack(wxAnswer(req.transaction, -2));
        ShareRet ret = await("cancel");
        assertEquals(ShareRet.ERR_WX_ERR_USER_CANCEL, ret.retCode);
        assertEquals(ShareRet.ShareType.WXFriend, ret.shareType);
        assertEquals("ext_2", ret.extInfo);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void bbsChoiceOpensForumPageWhichGetsImageAndReports() throws Exception {
        ShareApi.getInstance().share(bitmap, "帖子", "内容", "");
        ShadowDialog.getLatestDialog().findViewById(R.id.com_tencent_ysdk_share_bbs).performClick();
        // The BBS choice opens the browser asynchronously, so the test polls isShowing.
        for (int i = 0; i < 300 && !BrowserManager.isShowing; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        BrowserManager browser = BrowserManager.getInstance(activity, 100, 100);
        ViewGroup page = ((BrowserView) field(browser, "browserView")).getWebView();
        assertEquals(StubServer.BASE + "/icon/bbs.html", shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
        // the forum page's script, through the share bridge
        BrowserHost bridge = ((BrowserController) field(browser, "controller")).getShareBridge();
        // getShareImage returns JSON with the share title and a file URI whose path decodes to the
        // 8-wide bitmap.
        JSONObject image = new JSONObject(bridge.getShareImage());
        assertEquals("帖子", image.getString("title"));
        assertEquals(8, BitmapFactory.decodeFile(Uri.parse(image.getString("image")).getPath()).getWidth());
        // Each bridge call produces exactly one queued result: success typed BBS, error
        // ERR_BBS_ERR_COMM, then cancel ERR_BBS_USER_CANCEL.
        bridge.onBbsSuccess();
        assertEquals(ShareRet.ShareType.BBS, await("success").shareType);
        bridge.onBbsError("7", "full");
        assertEquals(ShareRet.ERR_BBS_ERR_COMM, await("error").retCode);
        bridge.onBbsCancel();
        assertEquals(ShareRet.ERR_BBS_USER_CANCEL, await("cancel").retCode);
        // tearDown does not reset BrowserManager, so the browser opened here is reset before the
        // test ends.
        BrowserManager.reset();
    }

    @Test
    public void captureScreenSharesCapturedImage() throws Exception {
        // With no capturer set, captureScreen only logs under YSDK_SHARE and opens no panel.
        ShareApi.getInstance().captureScreen();
        assertTrue(ShadowLog.getLogsForTag("YSDK_SHARE").get(0).msg.startsWith("未注册分享截屏功能"));
        assertNull(ShadowDialog.getLatestDialog());

        // The capturer returns a 3x7 bitmap; the panel title differs from a plain share, and the
        // WeChat image is 7 high.
        ShareApi.getInstance().setScreenCapturer(() -> Bitmap.createBitmap(3, 7, Bitmap.Config.ARGB_8888));
        ShareApi.getInstance().captureScreen();
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Dialog panel = ShadowDialog.getLatestDialog();
        assertEquals("分享截图到", ((TextView) panel.findViewById(R.id.com_tencent_ysdk_share_title)).getText().toString());
        panel.findViewById(R.id.com_tencent_ysdk_share_wxtimeline).performClick();

        SendMessageToWX.Req req = awaitWX();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(7, BitmapFactory.decodeFile(((WXImageObject) req.message.mediaObject).imagePath).getHeight());
        ShareApi.getInstance().checkWXCallBack(wxAnswer(req.transaction, 0));
        ShareRet ret = await("success");
        // isFromCap is true only for the share started by captureScreen.
        assertTrue(ret.isFromCap);
        assertEquals(ShareRet.ShareType.WXTimeLine, ret.shareType);

        // a later direct share is no capture
        WXAPIFactory.lastShare = null;
        ShareApi.getInstance().shareToWXFriend(bitmap, "t", "s", "");
        ShareApi.getInstance().checkWXCallBack(wxAnswer(awaitWX().transaction, 0));
        assertFalse(await("success").isFromCap);
    }

    @Test
    public void capturerSetWhileShareSwitchedOffIsIgnored() throws Exception {
        Field f = Config.class.getDeclaredField("props");
        f.setAccessible(true);
        Properties props = (Properties) f.get(null);
        // The switch is off before the new ShareModule's init, and it is restored in finally
        // because Properties is static; with it off, setting a capturer and capturing opens no
        // panel.
        props.setProperty("YSDK_SHARE_SWITCH", "false");
        try {
            ShareModule module = new ShareModule();
            module.init();
            module.setScreenCapturer(() -> bitmap);
            module.captureScreen();
        } finally {
            props.setProperty("YSDK_SHARE_SWITCH", "true");
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wxErrorCodesMapped() throws Exception {
        ShareApi.getInstance().shareToWXFriend(bitmap, "t", "s", "");
        String tx = awaitWX().transaction;
        // Pairs of WeChat errCode and the expected ShareRet code; every answer reuses one
        // transaction, and each one is expected to give a new error result.
        int[][] cases = {{-5, ShareRet.ERR_WX_ERR_UNSUPPORT}, {-4, ShareRet.ERR_WX_ERR_AUTH_DENIED},
                {-3, ShareRet.ERR_WX_ERR_SENT_FAILED}, {-1, ShareRet.ERR_WX_ERR_ERR_COMM}, {5, ShareRet.ERR_WX_ERR_UNKNOWN}};
        for (int[] c : cases) {
            ShareApi.getInstance().checkWXCallBack(wxAnswer(tx, c[0]));
            assertEquals("errCode " + c[0], c[1], await("error").retCode);
        }
        // answers to other WeChat requests (sign-in) are not share results
        ShareApi.getInstance().checkWXCallBack(wxAnswer("1700000000", 0));
        // One idle gives any callback a chance to run, and the queue must still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
    }
}
