package com.tencent.ysdk.module.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

public class ShareApi
{
  private static volatile ShareApi instance = null;
  private ShareService shareInterface = null;
  
  private ShareApi()
  {
  }
  
  public static ShareApi getInstance()
  {
    if (instance == null) {
      synchronized (ShareApi.class)
      {
        if (instance == null)
        {
          ShareApi localShareApi = new ShareApi();
          ModuleManager localModuleManager = ModuleManager.getInstance();
          if (localModuleManager != null) {
            BaseModule localBaseModule = localModuleManager.getModule("share");
            if ((localBaseModule != null) && ((localBaseModule instanceof ShareService)))
            {
              localShareApi.shareInterface = ((ShareService)localBaseModule);
              Logger.debug("YSDK_DOCTOR", "ShareApi");
            }
            else
            {
              Logger.debug("YSDK_DOCTOR", "ShareApi module is bad");
            }
          }
          instance = localShareApi;
        }
      }
    }
    return instance;
  }
  
  public void captureScreen()
  {
    if (this.shareInterface != null)
    {
      this.shareInterface.captureScreen();
      return;
    }
  }
  
  public void checkWXCallBack(Intent paramIntent)
  {
    if (this.shareInterface != null)
    {
      this.shareInterface.onWXResp(paramIntent);
      return;
    }
  }
  
  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    if (this.shareInterface != null)
    {
      this.shareInterface.onActivityResult(paramInt1, paramInt2, paramIntent);
      return;
    }
  }
  
  public void regShareCallBack(ShareCallBack paramShareCallBack)
  {
    if (this.shareInterface != null)
    {
      this.shareInterface.regShareCallBack(paramShareCallBack);
      return;
    }
  }
  
  public void setScreenCapturer(IScreenImageCapturer paramIScreenImageCapturer)
  {
    if (this.shareInterface != null)
    {
      this.shareInterface.setScreenCapturer(paramIScreenImageCapturer);
      return;
    }
  }
  
  public void share(Bitmap paramBitmap, String paramString1, String paramString2, String paramString3)
  {
    if (this.shareInterface != null)
    {
      this.shareInterface.share(paramBitmap, paramString1, paramString2, paramString3);
      return;
    }
  }
  
  public void shareToQQFriend(Bitmap paramBitmap, String paramString1, String paramString2, String paramString3)
  {
    if (this.shareInterface != null)
    {
      this.shareInterface.shareToQQFriend(paramBitmap, paramString1, paramString2, paramString3);
      return;
    }
  }
  
  public void shareToQZone(Bitmap paramBitmap, String paramString1, String paramString2, String paramString3)
  {
    if (this.shareInterface != null)
    {
      this.shareInterface.shareToQZone(paramBitmap, paramString1, paramString2, paramString3);
      return;
    }
  }
  
  public void shareToWXFriend(Bitmap paramBitmap, String paramString1, String paramString2, String paramString3)
  {
    if (this.shareInterface != null)
    {
      this.shareInterface.shareToWXFriend(paramBitmap, paramString1, paramString2, paramString3);
      return;
    }
  }
  
  public void shareToWXTimeline(Bitmap paramBitmap, String paramString1, String paramString2, String paramString3)
  {
    if (this.shareInterface != null)
    {
      this.shareInterface.shareToWXTimeline(paramBitmap, paramString1, paramString2, paramString3);
      return;
    }
  }
}
