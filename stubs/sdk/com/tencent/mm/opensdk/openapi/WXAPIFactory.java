/*
 * Stand-in for the WeChat open SDK (and the WeChat app): a sign-in request is answered for the account the run
 * chooses (setAccount) by starting the app again with the answer, as WeChat does; no account -> user cancelled.
 * A share request is taken (kept in lastShare) when its image file exists; its answer reaches the game's WeChat
 * entry activity, which a test plays by handing ShareApi.checkWXCallBack the answer.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import java.io.File;

public class WXAPIFactory {
	private static String account;
	public static volatile SendMessageToWX.Req lastShare;

	public static void setAccount(String wxAccount) {
		account = wxAccount;
	}

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private boolean registered;

			@Override
			public boolean registerApp(String id) {
				registered = appId.equals(id);
				return registered;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (registered && req instanceof SendMessageToWX.Req) {
					lastShare = (SendMessageToWX.Req) req;
					return new File(((WXImageObject) lastShare.message.mediaObject).imagePath).isFile();
				}
				if (!registered || !(req instanceof SendAuth.Req)) {
					return false;
				}
				// 授权码: 应用, 账号, 一次性随机数
				Intent answer = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				answer.putExtra("wx_auth_err_code", account == null ? -2 : 0);
				if (account != null) {
					answer.putExtra("wx_auth_code", appId + "." + account + "." + System.nanoTime());
				}
				context.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("wx_auth_err_code")) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = intent.getIntExtra("wx_auth_err_code", 0);
				resp.code = intent.getStringExtra("wx_auth_code");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
