/*
 * Upload handler for QQ shares: once the image is uploaded, it sends the image's URL instead of
 * the local file, to QZone or to a QQ friend.
 */
package com.tencent.ysdk.module.share.impl;

import java.io.File;

// 图片上传后用图片地址分享到QQ好友/QQ空间
public class QQShareUploadListener
  extends ShareUploadListener
{
  QQShareUploadListener(ShareModule module, ShareRet.ShareType shareType, String title, String summary, File imgFile)
  {
    // The parent constructor takes the file before the share type, unlike this constructor.
    super(module, imgFile, shareType, title, summary);
  }

  @Override
  void send(String imgUrl)
  {
    // Only QZone is handled apart; every other type, including QQFriend, goes to sendToQQ.
    if (this.shareType == ShareRet.ShareType.QZone) {
      this.owner.qqShareSender.sendToQzone(imgUrl, this.title, this.summary);
    } else {
      this.owner.qqShareSender.sendToQQ(imgUrl, this.title, this.summary);
    }
  }
}
