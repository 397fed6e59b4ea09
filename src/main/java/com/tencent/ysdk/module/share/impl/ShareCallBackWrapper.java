/*
 * Reports each share result and then forwards it to the game's callback if one is registered.
 * Results are reported with codes 0 for success, 1 for cancel and -1 for error, and with "share"
 * as the last argument in every case.
 */
package com.tencent.ysdk.module.share.impl;

import com.tencent.ysdk.module.share.ShareCallBack;

// 上报分享结果，再交给游戏注册的回调
class ShareCallBackWrapper
  implements ShareCallBack
{
  final ShareModule owner;

  ShareCallBackWrapper(ShareModule module)
  {
    this.owner = module;
  }

  @Override
  public void onSuccess(ShareRet ret)
  {
    // The report is sent even when no game callback is registered.
    this.owner.reportShareResult(0, String.valueOf(ret.retCode), ret.retMsg, "share");
    if (this.owner.callBack != null) {
      this.owner.callBack.onSuccess(ret);
    }
  }

  @Override
  public void onCancel(ShareRet ret)
  {
    this.owner.reportShareResult(1, String.valueOf(ret.retCode), ret.retMsg, "share");
    if (this.owner.callBack != null) {
      this.owner.callBack.onCancel(ret);
    }
  }

  @Override
  public void onError(ShareRet ret)
  {
    this.owner.reportShareResult(-1, String.valueOf(ret.retCode), ret.retMsg, "share");
    if (this.owner.callBack != null) {
      this.owner.callBack.onError(ret);
    }
  }
}
