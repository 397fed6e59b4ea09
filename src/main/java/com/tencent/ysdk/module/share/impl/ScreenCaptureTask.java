/*
 * Takes a screenshot on a background thread through the registered capturer. Back on the main
 * thread, it opens the share panel with the image marked as coming from a capture. A null bitmap
 * is logged, and no panel appears.
 */
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.libware.apk.ApkUtil;
import com.tencent.ysdk.libware.file.Logger;

// 后台截屏，截到后打开分享面板
class ScreenCaptureTask
  extends AsyncTask<Void, Void, Bitmap>
{
  final ShareModule owner;

  ScreenCaptureTask(ShareModule module)
  {
    this.owner = module;
  }

  @Override
  protected Bitmap doInBackground(Void... params)
  {
    // Runs off the main thread, so the capturer must not touch views that require the UI thread.
    return this.owner.screenCapturer.getCapturer().captureImage();
  }

  @Override
  protected void onPostExecute(Bitmap bitmap)
  {
    if (bitmap == null) {
      Logger.error("YSDK_SHARE", "截屏失败");
      return;
    }
    // Set just before the panel opens because SharePanelListener copies and clears this flag in
    // its constructor, which limits the capture marking to this one panel.
    this.owner.fromCapture = true;
    // The app's name is used as the title; the summary and extInfo are empty.
    this.owner.showSharePanel(bitmap, ApkUtil.getAppName(SdkCore.getInstance().getContext()), "", true, "");
  }
}
