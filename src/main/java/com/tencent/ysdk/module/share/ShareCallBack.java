/*
 * Game callback for share results, which arrive as one of success, cancel or error with a
 * ShareRet.
 */
package com.tencent.ysdk.module.share;

import com.tencent.ysdk.module.share.impl.ShareRet;

public interface ShareCallBack
{
  void onSuccess(ShareRet ret);

  void onCancel(ShareRet ret);

  void onError(ShareRet ret);
}
