/*
 * Declares the payment operations: recharge, buying goods with an SDK-created or a server-created
 * order, or through a PayBuyGoodsPara bundle, and switches for environment, logging and enabling
 * payment. Each purchase call takes a PayListener that receives the PayRet result.
 */
package com.tencent.ysdk.module.pay;

import com.tencent.ysdk.module.msgbox.impl.MsgBoxMessage;

public interface PayApi {
  void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExt, PayListener listener);

  /**
   * para.tokenType selects which order fields are read, matching the choice between
   * buyGoodsWithServerOrder and buyGoodsWithSdkOrder.
   */
  void sendBuyGoods(PayBuyGoodsPara para, PayListener listener);

  void buyGoodsWithSdkOrder(String zoneId, PayItem item, String signKey, byte[] resData, boolean isCanChange, String app_metadata, String ysdkExt, PayListener listener);

  void buyGoodsWithServerOrder(String zoneId, String goodsTokenUrl, boolean isCanChange, byte[] resData, String ysdkExt, PayListener listener);

  String getPayProductId(boolean isCanChange, PayItem item, String signKey, String app_metadata);

  void setEnv(String env);

  void setLogEnable(boolean isEnable);

  void setPayEnabled(boolean enabled, MsgBoxMessage listener);
}
