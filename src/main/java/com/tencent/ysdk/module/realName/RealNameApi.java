/*
 * Shows a modal dialog on the UI thread that asks for a real name and an ID-card number. Submit
 * sends them in a RegisterRequest through RequestManager, and the nested request turns the server
 * response or a transport error into a BaseRet for the listener. Cancel answers the listener
 * directly with flag 1001.
 */
package com.tencent.ysdk.module.realName;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.request.ApiRequest;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.libware.util.ResultData;

/** 实名登记：弹出姓名、身份证号输入框，提交到 YSDK 后台登记，结果交给监听。 */
public class RealNameApi {
	private static final RealNameApi instance = new RealNameApi();

	public static RealNameApi getInstance() {
		return instance;
	}

	public void showRegisterPage(final ePlatform platform, final String openId, final String accessToken, final String nickName, final RegisterRealNameListener listener) {
		// The dialog is built on the SDK's current activity, so an activity must be set before
		// this is called; runOnUiThread lets callers invoke this from any thread.
		final Activity activity = SdkCore.getInstance().getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final EditText name = new EditText(activity);
				name.setHint("真实姓名");
				final EditText idCard = new EditText(activity);
				idCard.setHint("身份证号");
				LinearLayout layout = new LinearLayout(activity);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.addView(name);
				layout.addView(idCard);
				// setCancelable(false) stops the back key and outside touches from closing the
				// dialog, so it closes only through Submit or Cancel, and each button leads to a
				// listener call.
				new AlertDialog.Builder(activity).setTitle("实名登记：" + nickName).setView(layout).setCancelable(false)
						.setPositiveButton("提交", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The text is read when Submit is tapped and sent as typed; no
								// format check is made on this side.
								RequestManager.getInstance().submit(new RegisterRequest(platform, openId, accessToken,
										name.getText().toString(), idCard.getText().toString(), listener));
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								BaseRet ret = new BaseRet();
								ret.platform = platform.val();
								// Cancel sets only platform, flag and msg; ret keeps whatever
								// default BaseRet gives it.
								ret.flag = 1001;
								ret.msg = "user canceled";
								listener.onRegisterRealNameNotify(ret);
							}
						}).show();
			}
		});
	}

	/**
	 * Sends the registration to "/auth/realname" with the access token as "openkey", and converts
	 * both success and failure responses into a BaseRet for the listener.
	 */
	private static class RegisterRequest extends ApiRequest {
		private final ePlatform platform;
		private final String openId;
		private final RegisterRealNameListener listener;

		RegisterRequest(ePlatform platform, String openId, String accessToken, String name, String idCard, RegisterRealNameListener listener) {
			super("/auth/realname");
			this.platform = platform;
			this.openId = openId;
			this.listener = listener;
			params.put("openkey", accessToken);
			params.put("name", name);
			params.put("idcard", idCard);
		}

		@Override
		protected String getUrlPath() {
			// Builds the query the same way as MsgBoxRequest: "?" followed by buildQuery's output
			// without its first character.
			return "?" + buildQuery(platform, openId).substring(1);
		}

		@Override
		protected void onResponse(int code, ResultData result) {
			// ret defaults to 1 when missing, and flag falls back to ret. For example,
			// {"ret":0,"msg":"ok"} gives ret 0, flag 0; {"ret":0,"flag":5} gives ret 0, flag 5; {}
			// gives ret 1, flag 1 and msg "".
			notify(result.optInt("ret", 1), result.optInt("flag", result.optInt("ret", 1)), result.optString("msg"));
		}

		@Override
		protected void onError(int code, String message) {
			// Transport errors report ret 1 with the error code as flag, so listeners that check
			// ret == 0 see them as failures.
			notify(1, code, message);
		}

		private void notify(int ret, int flag, String msg) {
			BaseRet baseRet = new BaseRet();
			baseRet.platform = platform.val();
			baseRet.ret = ret;
			baseRet.flag = flag;
			baseRet.msg = msg;
			listener.onRegisterRealNameNotify(baseRet);
		}
	}
}
