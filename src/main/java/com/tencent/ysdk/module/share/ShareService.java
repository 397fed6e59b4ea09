/*
 * Declares the share operations a game calls. These are: capture the screen and pick a channel
 * from a panel, share a bitmap to one chosen channel, and forward WeChat responses and activity
 * results back into sharing. Results go to the ShareCallBack registered with regShareCallBack.
 */
package com.tencent.ysdk.module.share;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

public interface ShareService
{
  /**
   * Uses the capturer passed to setScreenCapturer, so that must be set first.
   */
  void captureScreen();

  /**
   * WeChat responses must be forwarded here for WeChat shares to report their results.
   */
  void onWXResp(Intent intent);

  void onActivityResult(int requestCode, int resultCode, Intent data);

  void regShareCallBack(ShareCallBack callBack);

  void setScreenCapturer(IScreenImageCapturer capturer);

  /**
   * Opens the channel panel for this bitmap instead of sharing to a fixed channel.
   */
  void share(Bitmap bitmap, String shareTitle, String shareSummary, String extInfo);

  void shareToQQFriend(Bitmap bitmap, String shareTitle, String shareSummary, String extInfo);

  void shareToQZone(Bitmap bitmap, String shareTitle, String shareSummary, String extInfo);

  void shareToWXFriend(Bitmap bitmap, String shareTitle, String shareSummary, String extInfo);

  void shareToWXTimeline(Bitmap bitmap, String shareTitle, String shareSummary, String extInfo);
}
