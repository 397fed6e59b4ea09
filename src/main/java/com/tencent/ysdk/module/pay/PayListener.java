/*
 * Callback through which a payment result arrives as a PayRet.
 */
package com.tencent.ysdk.module.pay;

public interface PayListener {
  void OnPayNotify(PayRet ret);
}
