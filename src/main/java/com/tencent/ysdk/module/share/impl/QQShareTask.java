package com.tencent.ysdk.module.share.impl;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.hotfix.impl.Fix;

class QQShareTask
  implements Runnable
{
  final QQShareSender owner;
  
  QQShareTask(QQShareSender paramQQShareSender)
  {
    this.owner = paramQQShareSender;
    // referenced for the hotfix framework
    Class<Fix> fixClass = Fix.class;
  }
  
  @Override
  public void run()
  {
    this.owner.tencent.shareToQQ(SdkCore.getInstance().getActivity(), this.owner.params,
      this.owner.listener);
  }
}
