/*
 * Sends a local image file to WeChat as a chat or Timeline message, with title and description. It
 * returns whether the request was sent, and false when no WeChat API is set.
 */
package com.tencent.ysdk.module.share.impl;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;

// 图片分享到微信；结果随微信的应答经 ShareApi.checkWXCallBack 回到 ShareModule.onWXResp
public class WXShareHelper
{
  private final IWXAPI wxApi;

  public WXShareHelper(IWXAPI wxApi)
  {
    this.wxApi = wxApi;
  }

  boolean shareImage(File imgFile, String title, String summary, boolean timeline)
  {
    // With no API, false is returned, and ShareUploadListener reports this as error 2003.
    if (this.wxApi == null) {
      return false;
    }
    WXImageObject image = new WXImageObject();
    // WeChat gets the path to the local file, so the file must still exist when WeChat reads it.
    image.imagePath = imgFile.getAbsolutePath();
    WXMediaMessage message = new WXMediaMessage();
    message.mediaObject = image;
    message.title = title;
    message.description = summary;
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    // The shared prefix plus the current time in milliseconds marks this request as a share when
    // its response comes back.
    req.transaction = ShareModule.WXSharePrefix + System.currentTimeMillis();
    req.message = message;
    // timeline true posts to Timeline; false sends to a chat.
    req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    return this.wxApi.sendReq(req);
  }
}
