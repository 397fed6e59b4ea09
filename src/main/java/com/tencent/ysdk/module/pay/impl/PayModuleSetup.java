/*
 * Checks payment configuration when the pay module starts. prepare reads the offerId from SdkCore
 * and logs an error if it is empty. start then logs that offerId and whether the debug environment
 * is in use.
 */
package com.tencent.ysdk.module.pay.impl;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.libware.util.StringUtil;

/**
 * 支付模块初始化时的接入检查：米大师需要 offerId，支付环境由 YSDK_DEBUG_ENV 决定
 */
public class PayModuleSetup {
  /**
   * Holds "" until prepare runs, so start must be called after prepare or it logs an empty
   * offerId.
   */
  private static String offerId = "";

  public static void prepare() {
    // Each call reads the offerId again, so a later prepare replaces the earlier value.
    offerId = SdkCore.getInstance().getOfferId();
    if (StringUtil.isEmpty(offerId)) {
      Logger.error("YSDK_DOCTOR", "ERROR-OFFER_ID 未配置，支付不可用，请检查 YSDKConfig.ini");
    }
  }

  public static void start() {
    Logger.info("YSDK_DOCTOR", "OK-pay module start, offerId:" + offerId + ", env:"
        + (SdkCore.getInstance().isDebugEnv() ? "test" : "release"));
  }
}
