/*
 * Runnable that calls shareToQQ with the sender's current params and listener on the current SDK
 * activity.
 */
package com.tencent.ysdk.module.share.impl;

import com.tencent.ysdk.framework.SdkCore;

class QQShareTask
  implements Runnable
{
  final QQShareSender owner;
  
  QQShareTask(QQShareSender sender)
  {
    this.owner = sender;
  }
  
  @Override
  public void run()
  {
    this.owner.tencent.shareToQQ(SdkCore.getInstance().getActivity(), this.owner.params,
      this.owner.listener);
  }
}
