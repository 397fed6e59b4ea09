/*
 * Queries a server for the player's stored balance before a YSDK recharge, then settles how much
 * still has to be paid. doInBackground sends a signed GET to either the query URL or the pay URL.
 * onPostExecute parses the JSON reply: when there is a positive balance and showTip is set, it
 * asks the player whether to spend that balance, and otherwise it goes straight to payInternal.
 * payInternal starts YSDKApi.recharge for the price in balance units minus any balance used.
 * chargeWhenPaySuccess hands the order to Tsdk's PayReqTask and clears payData. Failures reach
 * TWSDK.onResult with code 11.
 */
package com.a.b.c.bridge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.utils.TWEncryptUtils;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.game.sdk.utils.TWResourceHelper;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.widget.TwLoadingDialog;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryReqTask extends AsyncTask<String, Void, String> {
  /**
   * Controls both the loading dialog and whether the balance-use dialogs are offered.
   */
  private boolean showTip;
  private String serverID;
  private String payUrl;
  /**
   * Operation codes compared with the first execute argument to pick the pay URL or the query URL.
   */
  private int REQ_TYPE_CHARGE;
  private int REQ_TYPE_QUERY;
  private String queryUrl;
  private String openId;
  private String openKey;
  private String pf;
  private String pfkey;
  private String token;
  private String assesstoken;
  /**
   * Balance units per yuan: the balance is divided by it, and the price is multiplied by it.
   */
  private int ratio;
  /**
   * Order being paid; chargeWhenPaySuccess sets it to null after starting the charge.
   */
  private TWPayParams payData;
  /**
   * When false, zone "1" is sent instead of the order's server ID.
   */
  private boolean multiServers;
  private boolean fixedPay;
  /**
   * Drawable name that is looked up at payment time and sent to recharge as PNG bytes.
   */
  private String coinIconName;

  public QueryReqTask(boolean showTip, String serverID, String payUrl, int REQ_TYPE_CHARGE, int REQ_TYPE_QUERY,
                      String queryUrl, String openId, String openKey, String pf, String pfkey, String token, String assesstoken,
                      int ratio, TWPayParams payData, boolean multiServers, boolean fixedPay, String coinIconName) {
    this.showTip = showTip;
    this.serverID = serverID;
    this.payUrl = payUrl;
    this.REQ_TYPE_CHARGE = REQ_TYPE_CHARGE;
    this.REQ_TYPE_QUERY = REQ_TYPE_QUERY;
    this.queryUrl = queryUrl;
    this.openId = openId;
    this.openKey = openKey;
    this.pf = pf;
    this.pfkey = pfkey;
    this.token = token;
    this.assesstoken = assesstoken;
    this.ratio = ratio;
    this.payData = payData;
    this.multiServers = multiServers;
    this.fixedPay = fixedPay;
    this.coinIconName = coinIconName;

    Log.i("channelsdk", "showTip : " + showTip);
    Log.i("channelsdk", "serverID : " + serverID);
    Log.i("channelsdk", "payUrl : " + payUrl);
    Log.i("channelsdk", "REQ_TYPE_CHARGE : " + REQ_TYPE_CHARGE);
    Log.i("channelsdk", "REQ_TYPE_QUERY : " + REQ_TYPE_QUERY);
    Log.i("channelsdk", "queryUrl : " + queryUrl);
    Log.i("channelsdk", "openId : " + openId);
    Log.i("channelsdk", "pf : " + pf);
    Log.i("channelsdk", "ratio : " + ratio);
    Log.i("channelsdk", "payData : " + payData);
    Log.i("channelsdk", "multiServers : " + multiServers);
    Log.i("channelsdk", "fixedPay : " + fixedPay);
    Log.i("channelsdk", "coinIconName : " + coinIconName);
  }

  @Override
  protected void onPreExecute() {
    if (showTip) {
      TWSDK.getInstance().runOnMainThread(new Runnable() {
        @Override
        public void run() {
          TwLoadingDialog.showDialogForLoading(TWSDK.getInstance().getContext(),
              "正在查询余额，请稍后...", true);
        }
      });
    }
  }

  @Override
  protected String doInBackground(String... params) {
    // execute needs three strings: the operation code as a decimal number, the order ID and the
    // zone ID. A non-numeric code makes Integer.valueOf throw NumberFormatException.
    String opType = params[0];
    String orderID = params[1];
    String zoneID = params[2];

    // The third argument becomes the zoneid sent to the server.
    return reqCharge(Integer.valueOf(opType), orderID, zoneID, payUrl, REQ_TYPE_CHARGE, REQ_TYPE_QUERY, queryUrl, openId, openKey, pf, pfkey, token, assesstoken);
  }

  @Override
  protected void onPostExecute(final String result) {
    // The loading dialog is dismissed whatever the outcome, including null or unparsable replies.
    TWSDK.getInstance().runOnMainThread(new Runnable() {
      @Override
      public void run() {
        TwLoadingDialog.cancelDialogForLoading();
      }
    });
    // reqCharge returns null when the URL for the requested operation is empty.
    if (result == null) {
      TWSDK.getInstance().onResult(11, "the query failed");
      return;
    }
    try {
      JSONObject json = new JSONObject(result);
      // Any state other than 1 passes the raw reply string to onResult.
      if (json.getInt("state") == 1) {
        final int money = json.getInt("money");
        Log.d("channelsdk", "the left money is " + money);

        if (showTip && money > 0) {
          // Integer division: a money value of 250 with a ratio of 10 gives 25 yuan, and 259 would
          // also give 25.
          final int leftRmby = money / ratio;

          // With 25 yuan available, a price of 20 takes this branch and offers to pay fully from
          // the balance through chargeWhenPaySuccess. A price of 30 falls to the else branch,
          // which offers a partial payment.
          if (leftRmby >= payData.getPrice()) {
            TWSDK.getInstance().runOnMainThread(new Runnable() {
              @Override
              public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(TWSDK.getInstance().getContext());

                builder.setTitle("购买确认");
                builder.setMessage("您当前拥有" + leftRmby + "元余额，是否使用余额支付？");
                builder.setCancelable(true);
                builder.setPositiveButton("确  定",
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog,
                                          int whichButton) {
                        chargeWhenPaySuccess();
                      }
                    });
                builder.setNeutralButton("取  消",
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog,
                                          int whichButton) {
                        // Declining passes zero, so recharge asks for the full price.
                        payInternal(0);
                      }
                    });
                builder.show();
              }
            });
          } else {
            TWSDK.getInstance().runOnMainThread(new Runnable() {
              @Override
              public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(TWSDK.getInstance().getContext());

                builder.setTitle("购买确认");
                builder.setMessage("您当前拥有" + leftRmby + "元余额，是否使用这部分余额？");
                builder.setCancelable(true);
                builder.setPositiveButton("确  定",
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog,
                                          int whichButton) {
                        // Passes the raw balance in units, not leftRmby, because payInternal
                        // subtracts it from price times ratio.
                        payInternal(money);
                      }
                    });
                builder.setNeutralButton("取  消",
                    new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog,
                                          int whichButton) {
                        payInternal(0);
                      }
                    });
                builder.show();
              }
            });
          }
        } else {
          Log.d("channelsdk", "the query result is " + result);

          // Reached when showTip is false or the balance is zero or less, so nothing is deducted.
          payInternal(0);
        }
      } else {
        TWSDK.getInstance().onResult(11, result);
      }
    } catch (JSONException e) {
      TWSDK.getInstance().onResult(11, e.getMessage());
      e.printStackTrace();
    }
  }

  private String reqCharge(int reqType, String orderID, String serverID, String payUrl, int REQ_TYPE_CHARGE, int REQ_TYPE_QUERY,
                           String queryUrl, String openId, String openKey, String pf, String pfKey, String payToken,
                           String accessToken) {
    // An empty URL for the requested operation stops the request before any network call.
    if (reqType == REQ_TYPE_CHARGE && TextUtils.isEmpty(payUrl)) {
      Log.d("channelsdk", "the pay url is not config");
      return null;
    } else if (reqType == REQ_TYPE_QUERY && TextUtils.isEmpty(queryUrl)) {
      Log.e("channelsdk", "the query url is not config");
      return null;
    } else {
      ePlatform p = getPlatform();

      int accountType = 0;
      // accountType 1 marks a WeChat login; every other platform, None included, sends 0.
      if (p == ePlatform.WX) {
        accountType = 1;
      }

      Map<String, String> params = new HashMap<String, String>();
      params.put("orderID", orderID);
      params.put("channelID", TwBaseInfo.gChannelId);
      Log.i("channelsdk", "channelId : " + TwBaseInfo.gChannelId);
      params.put("userID", String.valueOf(TWSDK.getInstance().getUser().getUserID()));
      params.put("accountType", String.valueOf(accountType));
      params.put("openID", openId);
      params.put("openKey", openKey);
      params.put("pf", pf);
      params.put("pfkey", pfKey);
      params.put("zoneid", serverID);
      params.put("paytoken", payToken);
      params.put("accesstoken", accessToken);

      // The sign is computed over all other parameters before "sign" itself is added, so it is not
      // part of its own input.
      String sign = generateSign(params);
      params.put("sign", sign);

      String url = null;

      // Any reqType other than the query code uses the pay URL.
      if (reqType == REQ_TYPE_QUERY) {
        url = queryUrl;
      } else {
        url = payUrl;
      }

      // A blocking GET, which is acceptable here only because reqCharge runs from doInBackground.
      String result = TWHttpUtils.httpGet(url, params);
      Log.d("channelsdk", "the pay req to channelsdkserver response : " + result);

      return result;
    }
  }

  private ePlatform getPlatform() {
    ePlatform rValue;
    UserLoginRet ret = new UserLoginRet();
    YSDKApi.getLoginRecord(ret);

    // A flag of 0 means a usable login record; any other flag yields ePlatform.None.
    if (ret.flag == 0) {
      rValue = ePlatform.getEnum(ret.platform);
    } else {
      rValue = ePlatform.None;
    }

    return rValue;
  }

  public void payInternal(final int leftMoney) {
    Log.d("channelsdk", "payInternal Start");

    TWSDK.getInstance().runOnMainThread(new Runnable() {
      @Override
      public void run() {
        String zoneID = "1";
        if (multiServers) {
          zoneID = payData.getServerId();
        }
        // Example: a price of 30 with a ratio of 10 and a leftMoney of 250 gives 300 - 250 = 50
        // units to recharge; a leftMoney of 0 charges all 300.
        int savedValue = payData.getPrice() * ratio - leftMoney;
        boolean isCanChange;
        // With fixedPay set, recharge receives false, locking the amount.
        if (fixedPay) {
          isCanChange = false;
        } else {
          isCanChange = true;
        }

        // The drawable is resolved by name, decoded, and re-encoded as PNG at quality 100 to get
        // raw bytes for recharge.
        int resID = TWResourceHelper.getIdentifier(TWSDK.getInstance().getContext(), "R.drawable." + coinIconName);
        Bitmap bmp = BitmapFactory.decodeResource(TWSDK.getInstance().getContext().getResources(), resID);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] resData = baos.toByteArray();

        Log.i("channelsdk", "now ysdkpay is begin");
        Log.i("channelsdk", "zoneID : " + zoneID);
        Log.i("channelsdk", "savedValue : " + savedValue);
        Log.i("channelsdk", "isCanChange : " + isCanChange);
        Log.i("channelsdk", "resData : " + resData);
        Log.i("channelsdk", "payData.getOrderID() : " + payData.getOrderID());

        YSDKApi.recharge(zoneID, String.valueOf(savedValue),
            isCanChange, resData, payData.getOrderID(), new YSDKCallback());
      }
    });
  }

  public void chargeWhenPaySuccess() {
    if (payData == null) {
      Log.e("channelsdk", "the payData is null");
    } else {
      // PayReqTask is an inner class of Tsdk, so it has to be created through the Tsdk instance.
      Tsdk.PayReqTask payReqTask = Tsdk.getInstance().new PayReqTask(true);

      payReqTask.execute(String.valueOf(REQ_TYPE_CHARGE), payData.getOrderID(),
          multiServers == true ? payData.getServerId() : "1");
      // Cleared after the charge starts, so a repeated call logs an error instead of sending a
      // second charge.
      payData = null;
    }
  }

  private static String generateSign(Map<String, String> signParams) {
    StringBuffer content = new StringBuffer();
    List<String> keys = new ArrayList<String>(signParams.keySet());
    // Keys are sorted in natural String order, so the signature does not depend on HashMap
    // iteration order.
    Collections.sort(keys);

    for (int i = 0; i < keys.size(); i++) {
      String key = keys.get(i);
      String value = "";
      if (signParams.get(key) == null) {
        value = "";
      } else {
        value = signParams.get(key).toString();
      }

      if (value != null) {
        // Pairs are joined with no separator: {b=2, a=1} gives "a=1b=2", and a null value gives
        // "key=".
        content.append(key + "=" + value);
      } else {
        content.append(key + "=");
      }
    }

    String signData = content.toString();
    // The app key is appended before hashing with MD5, and the hex is lowercased with the default
    // locale.
    return TWEncryptUtils.md5(signData + TWSDK.getInstance().getAppKey()).toLowerCase(Locale.getDefault());
  }
}
