/*
 * Bridges page JavaScript to the game SDK. Each @JavascriptInterface method logs its input, then
 * posts work to the UI thread of the activity given to the constructor. That work builds payment
 * parameters, forwards role data, or logs out through the TwAPI singleton. The activity must be
 * non-null.
 */
package com.eltator.mobile.webview.js;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJs {
	Activity mActivity = null;
	public WebJs(Activity activity){
		this.mActivity = activity;
	}

	@JavascriptInterface
	public void pay(final String buynumber ,final String extension,final String price, final String productid, final String productname, 
			final String productdesc,final String roleid,final String rolelevel, final String rolename,final String serverid, final String servername,final String vip) {
		Log.i("eltator", "class twAnd method pay , buynumber = " + buynumber + " extension = " + extension + " price = " + price
				+ " productid = " + productid +" productname = " + productname +" productdesc = " + productdesc +" roleid = " + roleid
				+ " rolelevel = " + rolelevel + " rolename = " + rolename + " serverid = " + serverid
				+ " servername = " + servername + " vip = " + vip);
		// JavaScript bridge calls arrive off the UI thread, so SDK work is posted to it, and pay
		// returns before the payment starts.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TWPayParams params = new TWPayParams();
				// Price and count must be decimal integers: "6" parses, but "6.00" or an empty
				// string throws, and the payment is dropped after logging.
				try {
					params.setPrice(Integer.valueOf(price));
					params.setBuyNum(Integer.valueOf(buynumber));
				} catch(NumberFormatException e) {
					Log.e("eltator", "pay params--  price , BuyNum  -- error!!!");
					return ;
				}
				params.setServerId(serverid);
				params.setServerName(servername);
				params.setExtension(extension);
				params.setProductId(productid);
				params.setProductName(productname);
				params.setProductDesc(productdesc);
				params.setRoleId(roleid);
				params.setRoleLevel(Integer.valueOf(rolelevel));
				params.setRoleName(rolename);
				params.setVip(vip);
				// Pays with the activity held in TwBaseInfo.gContext, cast to Activity, rather
				// than with mActivity.
				TwAPI.getInstance().pay((Activity)TwBaseInfo.gContext, params);
			}
		});
	}

	@JavascriptInterface
	public void reportUserInfo(final String userinfo){
		Log.i("eltator", "userinfo = " + userinfo.toString());
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// optString turns missing keys into empty strings, and only malformed JSON is
					// caught and printed; a numeric dataType of 1 is passed on as "1".
					JSONObject object = new JSONObject(userinfo);
					String dataType = object.optString("dataType");
					String serverID =  object.optString("serverID"); //服务区id
					String serverName =  object.optString("serverName"); //服务区名称
					String userId =  object.optString("userId"); //用户id
					String roleID =  object.optString("roleID"); //角色id 
					String roleName = object.optString("roleName");//角色name
					String roleLevel =  object.optString("roleLevel"); //角色级别
					String moneyNum =  object.optString("moneyNum"); //角色金额
                    TwAPI.getInstance().submitData(dataType, serverID, serverName, userId, roleID, roleName, roleLevel, moneyNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	@JavascriptInterface
	public void switchUser(){
		Log.i("eltator", "game logout");
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
                // Logout uses the activity given to the constructor.
                TwAPI.getInstance().logout(mActivity);
			}
		});

        
		
	}
}
