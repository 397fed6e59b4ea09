/*
 * Builds the parameter Bundle for a QQ or QZone share and leaves the SDK call itself to a task run
 * on the main thread. The task reads params, tencent and listener straight off this object when it
 * runs.
 */
package com.tencent.ysdk.module.share.impl;

import android.os.Bundle;

import com.tencent.tauth.Tencent;
import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.libware.apk.ApkUtil;

import java.util.ArrayList;

public class QQShareSender
{
  /**
   * Replaced on every send and read later by the queued task, so if a second send happens before
   * the first task runs, both tasks use the newer bundle.
   */
  Bundle params;
  Tencent tencent;
  ShareModule.QQShareListener listener;
  
  public QQShareSender(Tencent tencent, ShareModule.QQShareListener listener)
  {
    this.tencent = tencent;
    this.listener = listener;
  }
  
  
  public void sendToQQ(String imgUrl, String title, String summary)
  {
    this.params = new Bundle();
    this.params.putInt("req_type", 1);
    this.params.putString("title", title);
    this.params.putString("summary", summary);
    this.params.putString("imageUrl", imgUrl);
    // The image URL is also used as the target link, so the same value goes under two keys.
    this.params.putString("targetUrl", imgUrl);
    this.params.putString("appName", ApkUtil.getAppName(SdkCore.getInstance().getContext()));
    com.tencent.ysdk.libware.thread.ThreadManager.getInstance().runOnMainThread(new QQShareTask(this));
  }
  
  public void sendToQzone(String imgUrl, String title, String summary)
  {
    this.params = new Bundle();
    this.params.putInt("req_type", 1);
    this.params.putString("title", title);
    this.params.putString("summary", summary);
    this.params.putString("targetUrl", imgUrl);
    // QZone takes imageUrl as a string list, which here holds the single URL; sendToQQ uses a
    // plain string instead.
    ArrayList<String> imgUrls = new ArrayList<String>();
    imgUrls.add(imgUrl);
    this.params.putStringArrayList("imageUrl", imgUrls);
    com.tencent.ysdk.libware.thread.ThreadManager.getInstance().runOnMainThread(new QzoneShareTask(this));
  }
  
}
