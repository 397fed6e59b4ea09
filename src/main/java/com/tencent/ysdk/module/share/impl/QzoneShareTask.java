/*
 * Runnable that calls shareToQzone with the sender's current params and listener on the current
 * SDK activity.
 */
package com.tencent.ysdk.module.share.impl;

import com.tencent.ysdk.framework.SdkCore;

class QzoneShareTask
  implements Runnable
{
  final QQShareSender owner;
  
  QzoneShareTask(QQShareSender sender)
  {
    this.owner = sender;
  }
  
  @Override
  public void run()
  {
    this.owner.tencent.shareToQzone(SdkCore.getInstance().getActivity(), this.owner.params,
      this.owner.listener);
  }
}
