/*
 * Opens a forum page in the built-in browser and registers itself with the browser so the page can
 * fetch the image and report the outcome. The outcome is forwarded to the callback held by the
 * ShareImageInfo.
 */
package com.tencent.ysdk.module.share.impl;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.web.browser.BrowserManager;

/**
 * 论坛分享页：在内置浏览器打开论坛页面，并把待分享的图片登记给浏览器的分享桥；
 * 页面取图(getShareImage)发帖后经分享桥回报结果(onBbsSuccess/onBbsError/onBbsCancel)
 */
public class BbsShareManager
{
  private final String pageUrl;
  /**
   * Null until share runs; getShareImage and the three result callbacks read it, so they depend on
   * share having been called first.
   */
  private ShareImageInfo shareImage;

  public BbsShareManager(String pageUrl)
  {
    this.pageUrl = pageUrl;
  }

  public void share(ShareImageInfo image)
  {
    this.shareImage = image;
    BrowserManager browser = BrowserManager.getInstance(SdkCore.getInstance().getActivity(), 100, 100);
    // Registered before the page loads, so the page can call getShareImage as soon as it runs.
    browser.registerShareImage(this);
    browser.loadUrl(this.pageUrl);
    browser.show();
  }

  public ShareImageInfo getShareImage()
  {
    return this.shareImage;
  }

  /**
   * Each outcome goes to the callback of the image passed to the latest share call.
   */
  public void onBbsSuccess()
  {
    this.shareImage.getCallback().onBbsSuccess();
  }

  public void onBbsError(String errCode, String errMsg)
  {
    this.shareImage.getCallback().onBbsError(errCode, errMsg);
  }

  public void onBbsCancel()
  {
    this.shareImage.getCallback().onBbsCancel();
  }
}
