/*
 * Shows a full-screen, untitled screen with two image buttons. Each button closes the screen and
 * starts login through Tsdk, one passing 1 and the other 2. While the screen exists it stays
 * registered on the default EventBus, so a posted true Boolean closes it.
 */
package com.a.b.c.bridge;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import de.greenrobot.event.EventBus;

/**
 * 选择登录类型 1 QQ 2 wechat
 */
public class ChooseLoginTypeActivity extends Activity {
  private ImageView btnQQ;
  private ImageView btnWX;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before setContentView, because Android rejects window features requested after
    // content is set.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    EventBus.getDefault().register(this);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // The layout and both view IDs are looked up by name at runtime in the running app's package.
    int layoutID = getResources().getIdentifier("tw_ysdklogin_layout", "layout", getPackageName());
    setContentView(layoutID);

    btnQQ = (ImageView) findViewById(getResources().getIdentifier("tw_imgbtn_qq", "id", getPackageName()));
    btnWX = (ImageView) findViewById(getResources().getIdentifier("tw_imgbtn_wx", "id", getPackageName()));
    btnQQ.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
        Tsdk.getInstance().login(1);
      }
    });

    btnWX.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
        Tsdk.getInstance().login(2);
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * Receives Boolean events posted on the default bus on the main thread; a false value leaves the
   * screen open.
   */
  public void onEventMainThread(Boolean isCloseActivity) {
    if (isCloseActivity) {
      finish();
    }
  }
}
