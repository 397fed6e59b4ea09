/*
 * Receives the image-upload response, moves to the main thread and then shares. WeChat types send
 * the local file through the WeChat helper, and BBS prepares the forum share.
 * QQShareUploadListener overrides send to use the uploaded URL. An upload failure or an
 * unavailable WeChat is reported as an error on the module's shared ShareRet.
 */
package com.tencent.ysdk.module.share.impl;

import com.tencent.ysdk.framework.request.ResponseHandler;
import com.tencent.ysdk.libware.thread.ThreadManager;
import com.tencent.ysdk.libware.util.ResultData;

import java.io.File;

// 图片上传后在主线程分享：微信好友/朋友圈经微信，论坛经论坛页面；上传失败回调错误
public class ShareUploadListener
  implements ResponseHandler, Runnable
{
  final ShareModule owner;
  final File imgFile;
  final ShareRet.ShareType shareType;
  final String title;
  final String summary;
  /**
   * Set in onResponse and read in run on the main thread; each listener handles one upload.
   */
  private ResultData result;

  ShareUploadListener(ShareModule module, File imgFile, ShareRet.ShareType shareType, String title, String summary)
  {
    this.owner = module;
    this.imgFile = imgFile;
    this.shareType = shareType;
    this.title = title;
    this.summary = summary;
  }

  @Override
  public void onResponse(Object response)
  {
    // ShareImageRequest passes a ResultData on both success and transport error, so both reach
    // run.
    this.result = (ResultData)response;
    ThreadManager.getInstance().runOnMainThread(this);
  }

  @Override
  public void run()
  {
    // A missing "ret" counts as -1, so only an explicit 0 goes on to send.
    if (this.result.optInt("ret", -1) != 0) {
      // Writes into the module's shared ShareRet, so the error reaches the game with whatever type
      // and capture fields it already held.
      this.owner.shareRet.retCode = ShareRet.ERR_UPLOAD_FAILED;
      this.owner.shareRet.retMsg = "图片上传失败:" + this.result.optString("msg");
      new ShareCallBackWrapper(this.owner).onError(this.owner.shareRet);
      return;
    }
    // The URL is passed on, but this base send uses only the local file; the QQ subclass uses the
    // URL.
    send(this.result.optString("url"));
  }

  void send(String imgUrl)
  {
    if (this.shareType == ShareRet.ShareType.BBS) {
      // Forum shares use the local file; the result comes back through the forum page, not here.
      this.owner.shareImage.prepare(this.imgFile, this.title, this.summary, "bbs");
    } else if (!this.owner.wxShareHelper.shareImage(this.imgFile, this.title, this.summary,
        this.shareType == ShareRet.ShareType.WXTimeLine)) {
      this.owner.shareRet.retCode = ShareRet.ERR_WX_ERR_SENT_FAILED;
      this.owner.shareRet.retMsg = "微信未安装或未初始化";
      new ShareCallBackWrapper(this.owner).onError(this.owner.shareRet);
    }
  }
}
