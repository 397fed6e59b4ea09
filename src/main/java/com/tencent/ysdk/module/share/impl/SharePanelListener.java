/*
 * Holds the bitmap and text chosen when a panel is opened, and starts the matching ShareModule
 * share when a channel is chosen. It also carries the module's one-shot fromCapture flag from
 * panel creation to the chosen share, and then clears it.
 */
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

// 面板上选中渠道后按渠道分享
public class SharePanelListener
{
  final ShareModule owner;
  final Bitmap bitmap;
  final String title;
  final String summary;
  final String extInfo;
  // 面板由截屏打开时，只有这次分享算截屏分享
  final boolean fromCapture;

  SharePanelListener(ShareModule module, Bitmap bitmap, String title, String summary, String extInfo)
  {
    this.owner = module;
    this.bitmap = bitmap;
    this.title = title;
    this.summary = summary;
    this.extInfo = extInfo;
    // Copies and then clears the module flag, so a later panel not opened from a capture is not
    // marked as one.
    this.fromCapture = module.fromCapture;
    module.fromCapture = false;
  }

  void onChoose(ShareRet.ShareType type)
  {
    this.owner.fromCapture = this.fromCapture;
    switch (type) {
      case QQFriend:
        this.owner.shareToQQFriend(this.bitmap, this.title, this.summary, this.extInfo);
        break;
      case QZone:
        this.owner.shareToQZone(this.bitmap, this.title, this.summary, this.extInfo);
        break;
      case WXFriend:
        this.owner.shareToWXFriend(this.bitmap, this.title, this.summary, this.extInfo);
        break;
      case WXTimeLine:
        this.owner.shareToWXTimeline(this.bitmap, this.title, this.summary, this.extInfo);
        break;
      // BBS, the only remaining ShareType, is handled here.
      default:
        this.owner.shareToBBS(this.bitmap, this.title, this.summary, this.extInfo);
    }
    this.owner.fromCapture = false;
  }
}
