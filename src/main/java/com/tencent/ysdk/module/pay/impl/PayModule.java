/*
 * Runs the YSDK payment module on top of the Midas payment API. Public pay calls check the
 * server-controlled enable flag, pack their arguments into payload objects and post them to a
 * Handler bound to an SDK looper, so the Midas init, launch and result delivery all run on that
 * looper's thread. A successful login posts what=1 to initialise Midas with session fields taken
 * from the login record. Buy-goods and recharge requests post what=4 and what=3, which build Midas
 * requests and launch the pay UI. Every outcome becomes a PayRet that is posted back as what=2 for
 * the PayListener and is also reported to StatReporter.
 */
package com.tencent.ysdk.module.pay.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasBaseRequest;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasGoodsRequest;
import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.framework.verification.Verifier;
import com.tencent.ysdk.libware.encrypt.SignEncoder;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.msgbox.MsgBoxApi;
import com.tencent.ysdk.module.msgbox.impl.MsgBoxMessage;
import com.tencent.ysdk.module.pay.PayApi;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.stat.StatReporter;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserInnerLoginListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PayModule extends BaseModule
  implements PayApi
{
  /**
   * Created in init(); every post through notifyPay, sendBuyGoods, recharge and the login listener
   * dereferences it, so init() must run before any of them.
   */
  private Handler handler = null;
  /**
   * Starts true; setPayEnabled can change it, and checkPayEnabled reads it before each public pay
   * request.
   */
  private boolean payEnabled = true;
  private MsgBoxMessage payDisableListener = null;

  public PayModule()
  {
    this.name = "pay";
  }

  /**
   * Joins entries as key=value pairs separated by '&' and then drops the trailing '&'. HashMap
   * gives no fixed order, so {a=1, b=2} may give "a=1&b=2" or "b=2&a=1". An empty map returns "".
   */
  private String buildQuery(HashMap<String, String> params) {
    StringBuffer paramQuery = new StringBuffer();
    for (Map.Entry<String, String> param : params.entrySet()) {
      paramQuery.append(param.getKey());
      paramQuery.append("=");
      paramQuery.append(param.getValue());
      paramQuery.append("&");
    }
    if (paramQuery.length() > 0) paramQuery.deleteCharAt(paramQuery.length() - 1);
    return paramQuery.toString();
  }

  /**
   * Hands the result to deliverPayResult through what=2, so the listener always runs on the
   * handler's looper thread, even when this is called from a Midas callback or from a method
   * already running on that thread.
   */
  private void notifyPay(PayListener listener, PayRet ret)
  {
    Logger.info("YSDK_PAY", "notifyPay start");
    NotifyPayPara para = new NotifyPayPara();
    para.listener = listener;
    para.ret = ret;
    Message msg = Message.obtain(this.handler, 2, para);
    this.handler.sendMessage(msg);
  }

  /**
   * Runs on the handler thread after UserLoginListener posts what=1. It runs again on each
   * successful login, so Midas is re-initialised with the new open id and pay token.
   */
  private void initPay(UserLoginRet ret)
  {
    Logger.info("YSDK_PAY", "PayModule init async start");
    if (SdkCore.getInstance().getActivity() != null) {
      Logger.info("YSDK_PAY", "Activity:" + SdkCore.getInstance().getActivity().toString());
    }
    else {
      Logger.error("YSDK_PAY", "init Pay Activity maybe wrong");
    }

    Verifier.onPayInit();
    APMidasGameRequest request = new APMidasGameRequest();
    fillSessionParams(ret, request);
    APMidasPayAPI.init(SdkCore.getInstance().getContext(), request);
    Logger.info("YSDK_PAY", "Midas version:" + APMidasPayAPI.getMidasPluginVersion());
    reportPayDoctor();
    Logger.info("YSDK_PAY", "PayModule init async end");
  }

  /**
   * Shared by init, buy-goods and recharge so all Midas requests carry the same session fields.
   * Platform values 2, 1 and 7 each pick a sessionType/sessionId pair. For any other platform
   * value both fields are left as the request created them.
   */
  private void fillSessionParams(UserLoginRet ret, APMidasBaseRequest request)
  {
    request.offerId = SdkCore.getInstance().getOfferId();
    Logger.info("YSDK_PAY", request.offerId);
    request.openId = ret.open_id;
    request.openKey = ret.getPayToken();

    if (2 == ret.platform) {
      request.sessionType = "wc_actoken";

      request.sessionId = "hy_gameid";
    } else if (1 == ret.platform) {
      request.sessionType = "kp_actoken";
      request.sessionId = "openid";
    } else if (7 == ret.platform) {
      request.sessionType = "st_dummy";
      request.sessionId = "hy_gameid";
    }

    request.pf = ret.pf;
    request.pfKey = ret.pf_key;
    request.acctType = "common";
  }

  /**
   * Requires a non-null login record, because its platform and open_id are read for every event.
   */
  private void reportStat(String stat, int code, String desc, Map<String, String> customParams, long start) {
    UserLoginRet record = UserApi.getInstance().getLoginRecord();

    // A map passed in by the caller is written to directly, so it gains an "offerid" entry. A null
    // map is swapped for a new empty one.
    Map cParams = customParams != null ? customParams : new HashMap();
    try {
      cParams.put("offerid", SdkCore.getInstance().getOfferId());
    } catch (Exception e) {
      e.printStackTrace();
    }
    StatReporter.reportEvent(stat, code, desc, record.platform, record.open_id, cParams, start, true);
  }

  /**
   * Builds the signed query that buyGoodsWithSdkOrder sends to Midas as the product id. Example:
   * id "g1", price 100, num 2, isCanChange false gives payitem "g1*100*2", appmode "1" and
   * goodsmeta "name*desc".
   */
  private String buildProductId(boolean isCanChange, PayItem item, String signKey, String appMetadata) {
    int price = item.price;
    String goodsName = item.name;
    String goodsDesc = item.desc;
    String goodsNum = String.valueOf(item.num);
    String mode = "2";
    // When the count string is non-empty, appmode is "2" if the buyer may change the amount and
    // "1" if not. An empty count falls back to appmode "2" with a count of "1".
    if (goodsNum.length() > 0) {
      if (isCanChange)
        mode = "2";
      else {
        mode = "1";
      }
    }
    else {
      mode = "2";
      goodsNum = "1";
    }

    String input = item.id;

    HashMap params = new HashMap();
    String payitem = input + "*" + price + "*" + goodsNum;
    String goodsmeta = goodsName + "*" + goodsDesc;
    String app_metadata = appMetadata;
    // The signature covers all fields in sorted order, including the sign key, which is not sent itself
    String[] ss = { payitem, mode, goodsmeta, app_metadata, signKey };
    // Arrays.sort compares the strings, so all five must be non-null. The signature therefore
    // depends only on their values, not on their order in the array.
    Arrays.sort(ss);
    String signKeySrc = ss[0] + ss[1] + ss[2] + ss[3] + ss[4];

    params.put("payitem", payitem);
    params.put("appmode", mode);
    params.put("goodsmeta", goodsmeta);
    params.put("app_metadata", app_metadata);

    SignEncoder enc = new SignEncoder();
    String sig = enc.encode(signKeySrc);
    params.put("sig", sig);

    return buildQuery(params);
  }

  /**
   * Called only from the what=2 handler branch. A null listener means the result is logged and
   * dropped.
   */
  private void deliverPayResult(PayListener listener, PayRet ret)
  {
    Logger.info("YSDK_PAY", "notifyPayAsync: " + ret.toString());

    Logger.info("YSDK_DOCTOR", "OK-notifyPayAsync");

    if (listener != null) {
      listener.OnPayNotify(ret);
      Logger.info("YSDK_PAY", " listener.OnPayNotify");
    } else {
      Logger.warn("YSDK_DOCTOR", "ERROR-listener is null");
    }
  }

  // Reports which of the configured pay classes are present at runtime
  private void reportPayDoctor()
  {
    Logger.info("YSDK_PAY", "doctor");
    // Reads a comma-separated list of fully qualified class names; an empty or missing value skips
    // the report.
    String value = Config.readConfig("YSDK_PAY_LIST", "");
    if (StringUtil.isEmpty(value)) {
      Logger.info("value is null");
      return;
    }
    String payInfo = "";
    String[] paylist = value.split(",");
    if ((paylist != null) && (paylist.length > 0)) {
      for (String clsName : paylist) {
        Class cls = null;
        try {
          cls = Class.forName(clsName);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Classes that fail to load are left out. For "a.b.Foo,a.c.Bar" where only Foo loads,
        // payInfo becomes "Foo_".
        if (cls != null)
          payInfo = payInfo + clsName.substring(clsName.lastIndexOf(".") + 1) + "_";
      }
    }
    if (StringUtil.isEmpty(payInfo)) {
      Logger.info("result is null");
      return;
    }

    Map params = new HashMap();
    params.put("payInfo", payInfo);
    reportStat("YSDK_Pay_Init", 0, "pay doctor bad", params, System.currentTimeMillis());
  }

  /**
   * When pay is disabled, this reports the event and shows the stored message box if one was set,
   * and returns false. Callers then return without calling their PayListener.
   */
  private boolean checkPayEnabled()
  {
    if (!this.payEnabled) {
      reportStat("YSDK_Pay_Disable", -1, "Pay is disable by Server", null, System.currentTimeMillis());

      if (this.payDisableListener != null) {
        MsgBoxApi.getInstance().show(this.payDisableListener);
      }
    }
    return this.payEnabled;
  }

  @Override
  public String getPayProductId(boolean isCanChange, PayItem item, String signKey, String app_metadata)
  {
    Logger.info("YSDK_PAY", "buyGoods getPayProductId");
    String producId = buildProductId(isCanChange, item, signKey, app_metadata);
    Logger.info("producId:" + producId);
    return producId;
  }

  @Override
  public void init() {
    super.init();
    try
    {
      // The handler is created before the login listener is registered, because onLogin posts to
      // this handler straight away.
      Looper looper = SdkCore.getInstance().getLooper(0);
      this.handler = new PayHandler(looper);

      UserApi.setUserInnerLoginListener(new UserLoginListener());

      // The Midas environment follows the SDK debug flag; setEnv can later switch it between
      // "test" and "release".
      if (SdkCore.getInstance().isDebugEnv()) {
        Logger.info("YSDK_PAY", "YSDK Pay init to test");
        APMidasPayAPI.setLogEnable(true);
        APMidasPayAPI.setEnv("test");
      } else {
        Logger.info("YSDK_PAY", "YSDK Pay init to release");
        APMidasPayAPI.setLogEnable(false);
        APMidasPayAPI.setEnv("release");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void sendBuyGoods(PayBuyGoodsPara para, PayListener listener)
  {
    Logger.info("YSDK_PAY", "buyGoods send start");
    // If pay is disabled the request is dropped here; otherwise buyGoodsAsync runs later on the
    // handler thread through what=4.
    if (checkPayEnabled()) {
      BuyGoodsPara goodsPara = new BuyGoodsPara();
      goodsPara.goodsPara = para;
      goodsPara.listener = listener;
      Message msg = Message.obtain(this.handler, 4, goodsPara);
      this.handler.sendMessage(msg);
    }
  }

  @Override
  public void setEnv(String env)
  {
    // Only "test" and "release" reach Midas; null, empty and any other string are logged and
    // ignored.
    if (StringUtil.isEmpty(env)) {
      Logger.info("YSDK_PAY", "YSDK Pay setEnv bad: null env");
    }
    else if ((env.equals("test")) || (env.equals("release")))
      APMidasPayAPI.setEnv(env);
    else
      Logger.info("YSDK_PAY", "YSDK Pay setEnv bad: bad env," + env);
  }

  @Override
  public void buyGoodsWithSdkOrder(String zoneId, PayItem item, String signKey, byte[] resData, boolean isCanChange, String app_metadata, String ysdkExt, PayListener listener)
  {
    Logger.info("YSDK_PAY", "buyGoods with sdk order start");
    if (checkPayEnabled()) {
      // The signed query from buildProductId goes in as the product id with tokenType 3.
      // sendBuyGoods checks the enable flag again before posting.
      String producId = getPayProductId(isCanChange, item, signKey, app_metadata);
      Logger.info("producId:" + producId);

      PayBuyGoodsPara para = new PayBuyGoodsPara();
      para.zoneId = zoneId;
      para.resData = resData;
      para.ysdkExt = ysdkExt;
      para.tokenType = 3;
      para.prodcutId = producId;
      para.isCanChange = isCanChange;
      para.unit = item.unit;
      sendBuyGoods(para, listener);
    }
  }

  @Override
  public void recharge(String zoneId, String saveValueIn, boolean isCanChange, byte[] resData, String ysdkExt, PayListener listener)
  {
    Logger.info("YSDK_PAY", "recharge start");
    // A disabled module drops the request; otherwise rechargeAsync runs on the handler thread
    // through what=3.
    if (checkPayEnabled()) {
      RechargePara para = new RechargePara();
      para.zoneId = zoneId;
      para.saveValue = saveValueIn;
      para.isCanChange = isCanChange;
      para.resData = resData;
      para.ysdkExt = ysdkExt;
      para.listener = listener;
      Message msg = Message.obtain(this.handler, 3, para);
      this.handler.sendMessage(msg);
    }
  }

  @Override
  public void setLogEnable(boolean isEnable)
  {
    APMidasPayAPI.setLogEnable(isEnable);
  }

  @Override
  public void setPayEnabled(boolean enabled, MsgBoxMessage listener)
  {
    // The listener is kept even when enabled is true and is shown only while the flag is false.
    this.payEnabled = enabled;
    this.payDisableListener = listener;
  }

  @Override
  protected void initModule()
  {
    PayModuleSetup.prepare();
    PayModuleSetup.start();
  }

  /**
   * Runs on the handler thread via what=4. If there is no Activity it only tells Verifier: the
   * listener gets no callback and no stat is sent.
   */
  public void buyGoodsAsync(PayBuyGoodsPara para, PayListener listener)
  {
    Logger.info("YSDK_PAY", "buyGoodsAsync start， zoneId：" + para.zoneId);
    Logger.info("YSDK_PAY", "buyGoodsAsync start， unit：" + para.unit);
    Logger.info("YSDK_PAY", "buyGoodsAsync start， isShowNum：" + para.isShowNum);
    Logger.info("YSDK_PAY", "buyGoodsAsync start， payChannel：" + para.payChannel);
    Logger.info("YSDK_PAY", "buyGoodsAsync start， isCanChange：" + para.isCanChange);

    if (SdkCore.getInstance().getActivity() == null) {
      Logger.error("YSDK_PAY", "YSDK Activity is null");
      Verifier.onPayActivityMissing();
    } else {
      Verifier.onPayActivityReady();
      UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
      Logger.info("YSDK_PAY", loginRet.toString());

      // Only a login record with ret 0 and flag 0 launches Midas. Any other record is answered
      // with ret 1 and flag 3100 through notifyPay.
      if ((loginRet.ret == 0) && (loginRet.flag == 0))
      {
        APMidasGoodsRequest request = new APMidasGoodsRequest();
        fillSessionParams(loginRet, request);
        request.zoneId = para.zoneId;
        request.mallType = para.mallType;
        request.tokenType = para.tokenType;
        // Optional fields are copied only when set; unit and payChannel default to "" and gameLogo
        // only takes positive values.
        if (!StringUtil.isEmpty(para.prodcutId)) {
          Logger.info("prodcutId:" + para.prodcutId);
          request.prodcutId = para.prodcutId;
        }
        request.goodsTokenUrl = para.goodsTokenUrl;
        request.isCanChange = para.isCanChange;
        if (para.resData != null) {
          request.resData = para.resData;
        } else {
          Logger.error("resData is null");
        }
        if (!StringUtil.isEmpty(para.reserv)) {
          Logger.info("reserv:" + para.reserv);
          request.reserv = para.reserv;
        }

        if (StringUtil.isEmpty(para.unit)) {
          Logger.info("bad unit:" + para.unit);
          request.setUnit("");
        } else {
          request.setUnit(para.unit);
        }
        request.setShowNum(para.isShowNum);

        if (StringUtil.isEmpty(para.payChannel)) {
          Logger.info("bad payChannel:" + para.payChannel);
          request.setPayChannel("");
        } else {
          request.setPayChannel(para.payChannel);
        }

        if (para.gameLogo > 0) {
          Logger.info("game logo:" + para.gameLogo);
          request.gameLogo = para.gameLogo;
        }

        // Midas reports back through PayCallback, which carries ysdkExt so the caller's extra info
        // is returned in PayRet.ysdkExtInfo.
        APMidasPayAPI.launchPay(SdkCore.getInstance().getActivity(), request, new PayCallback(para.ysdkExt, listener));
      }
      else
      {
        PayRet payLoginFailRet = new PayRet();
        payLoginFailRet.ret = 1;
        payLoginFailRet.flag = 3100;
        payLoginFailRet.msg = ("recharge check login record invalid;" + loginRet.msg);
        payLoginFailRet.platform = loginRet.platform;
        payLoginFailRet.ysdkExtInfo = para.ysdkExt;
        notifyPay(listener, payLoginFailRet);
      }
      Map params = new HashMap();
      params.put("zoneId", para.zoneId);
      params.put("tokenType", String.valueOf(para.tokenType));
      params.put("productId", para.prodcutId);
      // Sent in both branches, using the login record's flag and message, not a pay result;
      // PayCallback reports the actual result separately.
      reportStat("YSDK_Pay_BuyGoods", loginRet.flag, loginRet.msg, params, System.currentTimeMillis());
    }
  }

  @Override
  public void buyGoodsWithServerOrder(String zoneId, String goodsTokenUrl, boolean isCanChange, byte[] resData, String ysdkExt, PayListener listener)
  {
    Logger.info("YSDK_PAY", "buyGoods with server order start");
    Logger.info("YSDK_PAY", "url：" + goodsTokenUrl);
    if (checkPayEnabled()) {
      PayBuyGoodsPara para = new PayBuyGoodsPara();
      para.zoneId = zoneId;
      para.goodsTokenUrl = goodsTokenUrl;
      para.resData = resData;
      para.ysdkExt = ysdkExt;
      // tokenType 1 pairs with goodsTokenUrl; no product id is set, so buyGoodsAsync leaves
      // request.prodcutId unset.
      para.tokenType = 1;
      para.isCanChange = isCanChange;
      sendBuyGoods(para, listener);
    }
  }

  /**
   * Runs on the handler thread via what=3 and follows the same activity and login checks as
   * buyGoodsAsync. Here resData is copied even when null.
   */
  public void rechargeAsync(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExt, PayListener listener)
  {
    Logger.info("YSDK_PAY", "rechargeAsync start， zoneId：" + zoneId);

    if (SdkCore.getInstance().getActivity() == null) {
      Logger.error("YSDK_PAY", "YSDK Activity is null");
      Verifier.onPayActivityMissing();
    } else {
      Verifier.onPayActivityReady();
      UserLoginRet loginRet = UserApi.getInstance().getLoginRecord();
      Logger.info("YSDK_PAY", loginRet.toString());

      if ((loginRet.ret == 0) && (loginRet.flag == 0))
      {
        APMidasGameRequest request = new APMidasGameRequest();
        fillSessionParams(loginRet, request);

        request.zoneId = zoneId;
        request.saveValue = saveValue;
        request.isCanChange = isCanChange;
        request.resData = resData;
        APMidasPayAPI.launchPay(SdkCore.getInstance().getActivity(), request, new PayCallback(ysdkExt, listener));
      } else {
        PayRet payLoginFailRet = new PayRet();
        payLoginFailRet.ret = 1;
        payLoginFailRet.flag = 3100;
        payLoginFailRet.msg = ("recharge check login record invalid;" + loginRet.msg);
        payLoginFailRet.platform = loginRet.platform;
        payLoginFailRet.ysdkExtInfo = ysdkExt;
        notifyPay(listener, payLoginFailRet);
      }
      Map params = new HashMap();
      params.put("zoneId", zoneId);
      params.put("saveValue", saveValue);
      reportStat("YSDK_Pay_ReCharge", loginRet.flag, loginRet.msg, params, System.currentTimeMillis());
    }
  }

  /**
   * Each launch gets its own instance, so the listener and ysdkExt of one request are never mixed
   * with another's.
   */
  private class PayCallback
    implements IAPMidasPayCallBack
  {
    private PayListener listener;
    private String ysdkExtInfo = "";

    protected PayCallback(String ysdkExtInfo, PayListener listener)
    {
      this.listener = listener;
      this.ysdkExtInfo = ysdkExtInfo;
    }

    @Override
    public void MidasPayCallBack(APMidasResponse response)
    {
      Logger.info("YSDK_PAY", "response");
      PayRet payRet = new PayRet();
      // Platform comes from the current login record, not from the Midas response, so it is also
      // set when response is null.
      payRet.platform = UserApi.getInstance().getLoginRecord().platform;

      if (response == null) {
        Logger.warn("APMidasResponse is null");
        payRet.ret = 1;
        payRet.flag = -1;
        payRet.msg = "APMidasResponse is null";
      } else {
        Logger.info("YSDK_PAY", "APMidasResponse\nresultCode = " + response.resultCode + "\n" + "payChannel = " + response.payChannel + "\n" + "payState = " + response.payState + "\n" + "providerState = " + response.provideState + "\n" + "savetype = " + response.extendInfo);

        // resultCode 0 maps to success (ret 0, flag 0). Any other code gives ret 1, with 2 mapped
        // to flag 4001, 3 to flag 4002 and everything else to -1; for example code 5 gives flag -1
        // and msg "<resultMsg>;code:5".
        if (response.resultCode == 0) {
          payRet.ret = 0;
          payRet.flag = 0;
          payRet.msg = response.resultMsg;
        } else {
          payRet.ret = 1;
          if (2 == response.resultCode)
            payRet.flag = 4001;
          else if (3 == response.resultCode)
            payRet.flag = 4002;
          else {
            payRet.flag = -1;
          }
          payRet.msg = (response.resultMsg + ";code:" + response.resultCode);
        }

        payRet.payChannel = response.payChannel;
        payRet.realSaveNum = response.realSaveNum;
        payRet.payState = response.payState;
        payRet.provideState = response.provideState;
        payRet.extendInfo = response.extendInfo;
        payRet.payReserve1 = response.payReserve1;
        payRet.payReserve2 = response.payReserve2;
        payRet.payReserve3 = response.payReserve3;
      }

      payRet.ysdkExtInfo = this.ysdkExtInfo;
      // The listener is posted before the debug check and the stat report, so neither of them
      // delays or changes what the caller receives.
      PayModule.this.notifyPay(this.listener, payRet);
      // In a debug environment any non-zero flag, including 4001 and 4002, also calls
      // Verifier.onPayFailed.
      if ((SdkCore.getInstance().isDebugEnv()) && (payRet.flag != 0)) {
        Logger.error("YSDK_PAY", payRet.toString());
        Verifier.onPayFailed();
      }
      Map params = new HashMap();
      params.put("payChannel", String.valueOf(payRet.payChannel));
      params.put("saveValue", String.valueOf(payRet.realSaveNum));
      params.put("payState", String.valueOf(payRet.payState));
      params.put("extendInfo", payRet.extendInfo);
      PayModule.this.reportStat("YSDK_Pay_Notify", payRet.flag, payRet.msg, params, System.currentTimeMillis());
    }

    @Override
    public void MidasPayNeedLogin()
    {
      Log.i("YSDK_PAY", "UnipayNeedLogin");
      PayRet payRet = new PayRet();
      payRet.ret = 1;
      // Uses the same flag 3100 as the invalid-login-record path, so callers can handle both cases
      // the same way.
      payRet.flag = 3100;
      payRet.msg = "MidasPayNeedLogin";
      payRet.platform = UserApi.getInstance().getLoginRecord().platform;
      payRet.ysdkExtInfo = this.ysdkExtInfo;

      PayModule.this.notifyPay(this.listener, payRet);
      PayModule.this.reportStat("YSDK_Pay_Notify", payRet.flag, payRet.msg, null, System.currentTimeMillis());
    }
  }

  private class PayHandler extends Handler {
    public PayHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      // Each branch checks the payload type first; a mismatch is logged and the message dropped,
      // and any other what value is ignored.
      switch (msg.what) {
      case 1:
        if ((msg.obj instanceof UserLoginRet))
          PayModule.this.initPay((UserLoginRet)msg.obj);
        else {
          Logger.error("YSDK_PAY", "initPayAsync is bad , not instanceof UserLoginRet");
        }
        break;
      case 2:
        if ((msg.obj instanceof PayModule.NotifyPayPara)) {
          PayModule.NotifyPayPara para = (PayModule.NotifyPayPara)msg.obj;
          PayModule.this.deliverPayResult(para.listener, para.ret);
        }
        else {
          Logger.error("YSDK_PAY", "NotifyPayPara is bad , not instanceof NotifyPayPara");
        }
        break;
      case 3:
        if ((msg.obj instanceof PayModule.RechargePara)) {
          PayModule.RechargePara para = (PayModule.RechargePara)msg.obj;
          PayModule.this.rechargeAsync(para.zoneId, para.saveValue, para.isCanChange, para.resData, para.ysdkExt, para.listener);
        } else {
          Logger.error("YSDK_PAY", "RechargePara is bad , not instanceof RechargePara");
        }
        break;
      case 4:
        if ((msg.obj instanceof PayModule.BuyGoodsPara)) {
          PayModule.BuyGoodsPara para = (PayModule.BuyGoodsPara)msg.obj;
          PayModule.this.buyGoodsAsync(para.goodsPara, para.listener);
        } else {
          Logger.error("YSDK_PAY", "BuyGoodsPara is bad , not instanceof BuyGoodsPara");
        }
        break;
      }
    }
  }

  /**
   * Payload for what=4, tying the buy parameters to the listener that should receive the result.
   */
  protected class BuyGoodsPara
  {
    PayBuyGoodsPara goodsPara;
    PayListener listener = null;

    protected BuyGoodsPara() {
    }
  }

  /**
   * Payload for what=3, carrying recharge's arguments unchanged to rechargeAsync.
   */
  protected class RechargePara
  {
    String zoneId = "";

    String saveValue = "";

    boolean isCanChange = true;
    byte[] resData = null;

    String ysdkExt = "";
    PayListener listener = null;

    protected RechargePara()
    {
    }
  }

  /**
   * Payload for what=2, pairing a result with its listener.
   */
  protected class NotifyPayPara
  {
    PayListener listener = null;
    PayRet ret = null;

    protected NotifyPayPara() {
    }
  }

  private class UserLoginListener
    implements UserInnerLoginListener
  {
    private UserLoginListener()
    {
    }

    @Override
    public void onLogin(UserLoginRet ret) {
      // Only a non-null login with ret 0 and flag 0 starts Midas init; failed logins are ignored
      // here, so a later pay request runs into the login-record check instead.
      if ((ret != null) && (ret.ret == 0) && (ret.flag == 0)) {
        Logger.info("YSDK_PAY", "PayModule init start");
        Message msg = Message.obtain(PayModule.this.handler, 1, ret);
        PayModule.this.handler.sendMessage(msg);
        Logger.info("YSDK_PAY", "PayModule init end");
      }
    }
  }
}
