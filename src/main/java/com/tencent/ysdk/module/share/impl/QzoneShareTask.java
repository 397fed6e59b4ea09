package com.tencent.ysdk.module.share.impl;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.hotfix.impl.Fix;

class QzoneShareTask
  implements Runnable
{
  final QQShareSender owner;
  
  QzoneShareTask(QQShareSender paramQQShareSender)
  {
    this.owner = paramQQShareSender;
    // referenced for the hotfix framework
    Class<Fix> fixClass = Fix.class;
  }
  
  @Override
  public void run()
  {
    this.owner.tencent.shareToQzone(SdkCore.getInstance().getActivity(), this.owner.params,
      this.owner.listener);
  }
}
