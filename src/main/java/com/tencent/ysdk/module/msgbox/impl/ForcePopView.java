/*
 * A message popup shown through the activity's WindowManager and filled from a MsgBoxMessage by
 * bindData, which copies the texts, jump URL and push id into fields and starts a background
 * banner download. onClick and dispatchKeyEvent close the popup and report which control closed it
 * as a numeric click type, along with the push id that bindData stored.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.content.Context;
import android.view.KeyEvent;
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

public class ForcePopView extends RelativeLayout implements View.OnClickListener {
	private ImageView icon;
	private TextView title;
	private TextView content;
	private Button button;
	private RelativeLayout layout;
	/**
	 * Package-visible so ForcePopImageLoader and ForcePopImageSetter can post to it and set its
	 * bitmap.
	 */
	ImageView banner;

	private String jumpUrl;
	private String pushId;

	public ForcePopView(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(ResourceUtil.getLayoutId("com_tencent_ysdk_msgbox_popwindow_view"), this);
		bindViews();
		bindListeners();
	}

	private void bindViews() {
		icon = (ImageView) findViewById(ResourceUtil.getId("com_tencent_ysdk_icon_forcepop_xx"));
		title = (TextView) findViewById(ResourceUtil.getId("com_tencent_ysdk_icon_forcepop_title"));
		content = (TextView) findViewById(ResourceUtil.getId("com_tencent_ysdk_icon_forcepop_content"));
		button = (Button) findViewById(ResourceUtil.getId("com_tencent_ysdk_icon_forcepop_button"));
		layout = (RelativeLayout) findViewById(ResourceUtil.getId("com_tencent_ysdk_icon_forcepop_layout"));
		banner = (ImageView) findViewById(ResourceUtil.getId("com_tencent_ysdk_icon_forcepop_banner"));
	}

	private void bindListeners() {
		icon.setOnClickListener(this);
		button.setOnClickListener(this);
		layout.setOnClickListener(this);
		// The root listens too, so taps that miss the inner controls reach onClick's last branch
		// and close the popup.
		setOnClickListener(this);
		requestFocus();
	}

	/**
	 * Removes only while attached, so a second close request does nothing.
	 */
	private void removeSelf() {
		if (getParent() != null) {
			WindowManager wm = (WindowManager) SdkCore.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(this);
		}
	}

	public void reportClick(int eventCode) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("click_type", String.valueOf(eventCode));
		map.put("pushId", String.valueOf(pushId));
		MsgBoxReporter.reportEvent("YSDK_MsgBox_POP_CLICK", 0, "pop click", map);
	}

	public void bindData(MsgBoxMessage msgBoxMessage) {
		if (!StringUtil.isEmpty(msgBoxMessage.getTitle())) {
			title.setText(msgBoxMessage.getTitle());
		}
		if (!StringUtil.isEmpty(msgBoxMessage.getText())) {
			content.setText(msgBoxMessage.getText());
		}
		if (!StringUtil.isEmpty(msgBoxMessage.getPushButtonText())) {
			button.setText(msgBoxMessage.getPushButtonText());
		}
		if (!StringUtil.isEmpty(msgBoxMessage.getPushButtonUrl())) {
			jumpUrl = msgBoxMessage.getPushButtonUrl();
		}
		if (!StringUtil.isEmpty(msgBoxMessage.getBgPicUrl())) {
			// Clears any earlier picture so a reused view shows no stale banner while the new one
			// downloads.
			banner.setImageBitmap(null);
			new Thread(new ForcePopImageLoader(this, msgBoxMessage)).start();
		}
		pushId = msgBoxMessage.getMessageId();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret;
		// Only the back press is consumed: it reports type 4 and closes. The release and all other
		// keys go to normal dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			ret = true;
			reportClick(4);
			removeSelf();
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		// Click types: 1 for the close icon, 2 for the button (after it opens the jump URL, if one
		// is set) and 3 for the root. Taps on the content layout match no branch and are
		// swallowed, so they do not close the popup.
		if (v.getId() == ResourceUtil.getId("com_tencent_ysdk_icon_forcepop_xx")) {
			removeSelf();
			reportClick(1);
		} else if (v == button) {
			if (!StringUtil.isEmpty(jumpUrl)) {
				WebRouter.openUrl(SdkCore.getInstance().getContext(), jumpUrl);
			}
			if (getParent() != null) {
				WindowManager wm = (WindowManager) SdkCore.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
				wm.removeView(this);
			}
			reportClick(2);
		} else if (v != layout) {
			removeSelf();
			reportClick(3);
		}
	}

}
