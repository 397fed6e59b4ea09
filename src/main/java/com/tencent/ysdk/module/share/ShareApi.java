/*
 * Facade over the module registered under the name "share". getInstance looks that module up once
 * through ModuleManager and keeps it only if it implements ShareService. Every public method
 * afterwards forwards its arguments unchanged to that service. When the manager is null, or the
 * module is absent or of another type, the singleton is still created, but without a service, and
 * every call becomes a silent no-op instead of an error. The lookup never runs again, so the
 * module has to be registered before the first getInstance call.
 */
package com.tencent.ysdk.module.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

public class ShareApi
{
  /**
   * Volatile, so that the double-checked locking in getInstance hands threads that skip the lock a
   * fully built instance, including its shareInterface.
   */
  private static volatile ShareApi instance = null;
  /**
   * Null when the lookup failed, and it then stays null for the life of the singleton, because
   * only getInstance assigns it.
   */
  private ShareService shareInterface = null;
  
  private ShareApi()
  {
  }
  
  public static ShareApi getInstance()
  {
    // The first check avoids taking the class lock once the singleton exists; the second check,
    // inside the lock, stops two threads that both saw null from each building an instance.
    if (instance == null) {
      synchronized (ShareApi.class)
      {
        if (instance == null)
        {
          // The service is attached to this local object before it is published through instance,
          // so no thread can see a ShareApi whose service is still being set.
          ShareApi newInstance = new ShareApi();
          ModuleManager moduleManager = ModuleManager.getInstance();
          if (moduleManager != null) {
            BaseModule module = moduleManager.getModule("share");
            // A module stored under "share" that is not a ShareService is treated like a missing
            // one: it is logged, and the instance keeps no service.
            if (module != null && module instanceof ShareService)
            {
              newInstance.shareInterface = (ShareService)module;
              Logger.debug("YSDK_DOCTOR", "ShareApi");
            }
            else
            {
              Logger.debug("YSDK_DOCTOR", "ShareApi module is bad");
            }
          }
          instance = newInstance;
        }
      }
    }
    return instance;
  }
  
  public void captureScreen()
  {
    // Every forwarding method below follows the same pattern: without a service the call is
    // dropped with no log and no exception, so a caller cannot tell a no-op from a delegated call.
    if (this.shareInterface != null)
    {
      this.shareInterface.captureScreen();
      return;
    }
  }
  
  public void checkWXCallBack(Intent intent)
  {
    if (this.shareInterface != null)
    {
      this.shareInterface.onWXResp(intent);
      return;
    }
  }
  
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (this.shareInterface != null)
    {
      this.shareInterface.onActivityResult(requestCode, resultCode, data);
      return;
    }
  }
  
  public void regShareCallBack(ShareCallBack callBack)
  {
    if (this.shareInterface != null)
    {
      this.shareInterface.regShareCallBack(callBack);
      return;
    }
  }
  
  public void setScreenCapturer(IScreenImageCapturer capturer)
  {
    if (this.shareInterface != null)
    {
      this.shareInterface.setScreenCapturer(capturer);
      return;
    }
  }
  
  public void share(Bitmap bitmap, String shareTitle, String shareSummary, String extInfo)
  {
    if (this.shareInterface != null)
    {
      this.shareInterface.share(bitmap, shareTitle, shareSummary, extInfo);
      return;
    }
  }
  
  public void shareToQQFriend(Bitmap bitmap, String shareTitle, String shareSummary, String extInfo)
  {
    if (this.shareInterface != null)
    {
      this.shareInterface.shareToQQFriend(bitmap, shareTitle, shareSummary, extInfo);
      return;
    }
  }
  
  public void shareToQZone(Bitmap bitmap, String shareTitle, String shareSummary, String extInfo)
  {
    if (this.shareInterface != null)
    {
      this.shareInterface.shareToQZone(bitmap, shareTitle, shareSummary, extInfo);
      return;
    }
  }
  
  public void shareToWXFriend(Bitmap bitmap, String shareTitle, String shareSummary, String extInfo)
  {
    if (this.shareInterface != null)
    {
      this.shareInterface.shareToWXFriend(bitmap, shareTitle, shareSummary, extInfo);
      return;
    }
  }
  
  public void shareToWXTimeline(Bitmap bitmap, String shareTitle, String shareSummary, String extInfo)
  {
    if (this.shareInterface != null)
    {
      this.shareInterface.shareToWXTimeline(bitmap, shareTitle, shareSummary, extInfo);
      return;
    }
  }
}
