/*
 * Channel-picker dialog. It binds one button per ShareType and stores the type in the button's
 * tag. When a button is tapped, the dialog closes and passes that type to its SharePanelListener.
 */
package com.tencent.ysdk.module.share.impl;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tencent.ysdk.libware.ui.res.ResourceUtil;

// 分享面板：每个渠道一个按钮，id 为 com_tencent_ysdk_share_<渠道名小写>
public class SharePanel
  extends Dialog implements View.OnClickListener
{
  private final TextView title;
  private SharePanelListener listener;

  public SharePanel(Activity activity)
  {
    super(activity);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(ResourceUtil.getLayoutId("com_tencent_ysdk_share_panel"));
    this.title = (TextView)findViewById(ResourceUtil.getId("com_tencent_ysdk_share_title"));
    // Every ShareType needs a view with a matching id in the layout; for example, WXTimeLine looks
    // up "com_tencent_ysdk_share_wxtimeline". A missing view makes findViewById return null and
    // setTag fail.
    for (ShareRet.ShareType type : ShareRet.ShareType.values()) {
      View button = findViewById(ResourceUtil.getId("com_tencent_ysdk_share_" + type.name().toLowerCase()));
      button.setTag(type);
      button.setOnClickListener(this);
    }
  }

  public void setFromCapture(boolean fromCapture)
  {
    // Only the title text changes; the buttons are the same for both cases.
    this.title.setText(fromCapture ? "分享截图到" : "分享到");
  }

  public void setListener(SharePanelListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onClick(View v)
  {
    // The dialog closes before the listener runs, so the share flow starts with the panel already
    // gone.
    dismiss();
    if (this.listener != null) {
      // The tag is the ShareType set in the constructor.
      this.listener.onChoose((ShareRet.ShareType)v.getTag());
    }
  }
}
