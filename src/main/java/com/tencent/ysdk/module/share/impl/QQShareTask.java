package com.tencent.ysdk.module.share.impl;

import com.tencent.ysdk.framework.SdkCore;

class QQShareTask
  implements Runnable
{
  final QQShareSender owner;
  
  QQShareTask(QQShareSender paramQQShareSender)
  {
    this.owner = paramQQShareSender;
  }
  
  @Override
  public void run()
  {
    this.owner.tencent.shareToQQ(SdkCore.getInstance().getActivity(), this.owner.params,
      this.owner.listener);
  }
}
