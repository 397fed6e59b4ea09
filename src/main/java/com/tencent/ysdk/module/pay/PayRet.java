/*
 * Payment result that adds channel, amount, payment and delivery states and reserve fields to the
 * common BaseRet fields.
 */
package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.framework.common.BaseRet;

/**
 * 支付结果: flag 0 成功, 4001 用户取消, 4002 参数错误, 3100 需要登录, -1 其他错误
 */
public class PayRet extends BaseRet {
  /**
   * The -1 defaults stay in place unless the code that fills the result sets them.
   */
  public int payChannel = -1;
  public int realSaveNum = 0;
  public int payState = -1;
  public int provideState = -1;
  public String extendInfo = "";
  public String payReserve1 = "";
  public String payReserve2 = "";
  public String payReserve3 = "";
  public String ysdkExtInfo = "";

  @Override
  public String toString() {
    // extendInfo and the three payReserve fields are left out of this text.
    return super.toString() + " payChannel=" + payChannel + " realSaveNum=" + realSaveNum + " payState=" + payState
        + " provideState=" + provideState + " ysdkExtInfo=" + ysdkExtInfo;
  }
}
