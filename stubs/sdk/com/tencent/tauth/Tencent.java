// Stand-in for the QQ open SDK's Tencent (QQ sign-in): signs in the QQ account the run chooses with
// setAccount; the openid comes from app id + account, the tokens are fresh random values. A QQ / QZone share
// (kept in lastShare) needs a title and a targetUrl and answers as setShareAnswer chose.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.UUID;

public class Tencent {
    /** QQ 登录的授权有效期（秒）。 */
    public static final long EXPIRES_IN = 7776000L;
    private static volatile String account;
    private static volatile int shareAnswer;
    public static volatile Bundle lastShare;
    private final String appId;
    private String openId = "";
    private String accessToken = "";
    private long expiresAt = 0L;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /** The QQ account that signs in next; null = the user closes the sign-in page. */
    public static void setAccount(String qqAccount) {
        account = qqAccount;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
    }

    public boolean isSessionValid() {
        return accessToken.length() > 0 && System.currentTimeMillis() < expiresAt;
    }

    public void logout(Context context) {
        openId = "";
        accessToken = "";
        expiresAt = 0L;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        String qq = account;
        if (qq == null) {
            listener.onCancel();
            return -1;
        }
        JSONObject json = new JSONObject();
        try {
            String oid = md5(appId + ":" + qq);
            String payToken = md5(UUID.randomUUID().toString());
            json.put("openid", oid);
            json.put("access_token", md5(UUID.randomUUID().toString()));
            json.put("expires_in", String.valueOf(EXPIRES_IN));
            json.put("pay_token", payToken);
            json.put("pf", "qq-" + appId);
            json.put("pfkey", md5(oid + payToken));
            setOpenId(oid);
            setAccessToken(json.getString("access_token"), String.valueOf(EXPIRES_IN));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "json error", e.getMessage()));
            return -1;
        }
        listener.onComplete(json);
        return 0;
    }

    /** Hands a sign-in result delivered to onActivityResult (extra "response", a JSON string) to the listener. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra("response");
        if (resultCode != Activity.RESULT_OK || response == null) {
            listener.onCancel();
            return false;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", response));
        }
        return true;
    }

    /** The answer of the next shares: 0 done, -1 the user cancels, other: that error code. */
    public static void setShareAnswer(int answer) {
        shareAnswer = answer;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("qzone", params, listener);
    }

    private void share(String to, Bundle params, IUiListener listener) {
        lastShare = new Bundle(params);
        lastShare.putString("share_to", to);
        if (shareAnswer == -1) {
            listener.onCancel();
        } else if (shareAnswer != 0 || params.getString("title", "").isEmpty() || params.getString("targetUrl", "").isEmpty()) {
            listener.onError(new UiError(shareAnswer != 0 ? shareAnswer : -6, "share failed", params.toString()));
        } else {
            listener.onComplete(new JSONObject());
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
