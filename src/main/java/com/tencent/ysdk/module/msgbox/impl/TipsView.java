/*
 * A small tips view shown through the activity's WindowManager and filled from a MsgBoxMessage by
 * bindData. bindData sets the texts and jump URL, starts a background picture download and, when a
 * delay is given, schedules TipsAutoDismiss. The button is the only listener; it opens the jump
 * URL, closes the view and reports type 2. The button and the timer share dismiss, so the first of
 * them to run removes the view.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.web.router.WebRouter;
import com.tencent.ysdk.libware.ui.res.ResourceUtil;
import com.tencent.ysdk.libware.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class TipsView extends RelativeLayout implements View.OnClickListener {
	private final String layoutResName = "com_tencent_ysdk_msgbox_tips_view";
	private final String iconResName = "ysdk_msg_box_tips_icon";
	private final String titleResName = "ysdk_msg_box_tips_title";
	private final String msgResName = "ysdk_msg_box_tips_msg";
	private final String buttonResName = "ysdk_msg_box_tips_button";

	ImageView banner;
	/**
	 * Read by TipsImageLoader on its worker thread, and set before that thread starts.
	 */
	String imageUrl;
	private TextView title;
	private TextView message;
	private Button button;

	private String jumpUrl;
	private String pushId;

	public TipsView(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(ResourceUtil.getLayoutId(layoutResName), this);
		bindViews();
		bindListeners();
	}

	private void bindViews() {
		banner = (ImageView) findViewById(ResourceUtil.getId(iconResName));
		title = (TextView) findViewById(ResourceUtil.getId(titleResName));
		message = (TextView) findViewById(ResourceUtil.getId(msgResName));
		button = (Button) findViewById(ResourceUtil.getId(buttonResName));
	}

	private void bindListeners() {
		button.setOnClickListener(this);
	}

	/**
	 * Returns true only when it actually removed the view, which lets TipsAutoDismiss skip its
	 * report after the button has already closed it.
	 */
	final boolean dismiss() {
		if (getParent() != null) {
			WindowManager wm = (WindowManager) SdkCore.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(this);
			return true;
		}
		return false;
	}

	public void reportClick(int eventCode) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("click_type", String.valueOf(eventCode));
		map.put("pushId", String.valueOf(pushId));
		MsgBoxReporter.reportEvent("YSDK_MsgBox_TIP_CLICK", 0, "tips click", map);
	}

	public void bindData(MsgBoxMessage msgBoxMessage) {
		if (!StringUtil.isEmpty(msgBoxMessage.getTitle())) {
			title.setText(msgBoxMessage.getTitle());
		}
		if (!StringUtil.isEmpty(msgBoxMessage.getText())) {
			message.setText(msgBoxMessage.getText());
		}
		if (!StringUtil.isEmpty(msgBoxMessage.getPushButtonText())) {
			button.setText(msgBoxMessage.getPushButtonText());
		}
		if (!StringUtil.isEmpty(msgBoxMessage.getPushButtonUrl())) {
			jumpUrl = msgBoxMessage.getPushButtonUrl();
		}
		if (!StringUtil.isEmpty(msgBoxMessage.getBgPicUrl())) {
			imageUrl = msgBoxMessage.getBgPicUrl();
			new Thread(new TipsImageLoader(this)).start();
		}

		if (msgBoxMessage.getShowDelaySec() > 0) {
			// Converts seconds to milliseconds on the view's queue, so a delay of 5 fires after
			// 5000 ms; zero or a negative delay leaves the tips open until the button closes them.
			postDelayed(new TipsAutoDismiss(this), msgBoxMessage.getShowDelaySec() * 1000);
		}
		pushId = msgBoxMessage.getMessageId();
	}

	@Override
	public void onClick(View v) {
		if (v == button) {
			// With no jump URL the button does nothing: the view stays and no click is reported.
			if (!StringUtil.isEmpty(jumpUrl)) {
				WebRouter.openUrl(SdkCore.getInstance().getContext(), jumpUrl);

				dismiss();

				reportClick(2);
			}
		}
	}
}
