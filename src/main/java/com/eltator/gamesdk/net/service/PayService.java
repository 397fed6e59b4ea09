/*
 * Builds signed, form-encoded POST bodies for the SDK's payment backend and sends each one through
 * callHttpRequestAndResponse. Each method reads the clock once and hashes that reading into the
 * sign field, and where a time field is sent it carries the same reading. The two flag queries and
 * getWftPayWay hand back the raw response body. The three order uploads run transformsException
 * and then map the JSON onto a model by reflection. getPayResult parses the body as an integer,
 * and alipayUpload pulls one field out of the JSON itself.
 */
package com.eltator.gamesdk.net.service;

import android.util.Log;

import com.eltator.gamesdk.net.model.AlipayOrderResult;
import com.eltator.gamesdk.net.model.HeepayInfo;
import com.eltator.gamesdk.net.net.HttpCallResult;
import com.eltator.gamesdk.net.net.HttpUtility;
import com.eltator.gamesdk.net.utilss.MD5;
import com.eltator.gamesdk.net.utilss.json.JsonUtility;
import com.eltator.gamesdk.net.utilss.reflection.ReflectionUtils;

import org.json.JSONObject;

/**
 * 支付相关方法
 */
public class PayService extends BaseService {
	
	/**
	 * 获取登录方式控制标记位
	 * 
	 * @param appId
	 *            游戏ID
	 * @param platform 登录类型
	 * @param agentId 渠道标识
	 * @param siteId 平台ID
	 * @return 返回登录方式控制标记位            
	 */
	public String getLoginPlatformFlag(String appId,
			String platform, String agentId, String siteId) {
		// Whole seconds rather than milliseconds: a reading of 1234567 ms gives 1234. The same
		// number feeds both the hash and the time field, so the two always agree.
		final long curTime = System.currentTimeMillis() / 1000;
		
		// The signature is MD5 of appId, time and platform joined with no separators. agentId and
		// siteId are neither signed nor encoded, so they must not contain '&' or '='.
		String params = "sign="
				+ MD5.getMD5String(appId + curTime + platform)
				+ "&do=login" + "&appid=" + appId + "&platform="
				+ platform + "&time=" + curTime + "&agent_id=" + agentId + "&site_id=" + siteId;
		
		HttpCallResult hcResult = this.callHttpRequestAndResponse(
				BASE_PLATFORMSTATE, "utf8", params, HttpUtility.HttpMethod.POST);

		// The body is returned as-is, without the transformsException check that the order uploads
		// apply.
		return hcResult.result;
	}
	
	/**
	 * 获取付费方式控制标记位
	 * 
	 * @param appId 游戏ID
	 * @param platform 登录类型
	 * @param uname 用户名
	 * @param agentId 渠道标识
	 * @param siteId 平台ID
	 * 
	 * @return 返回付费方式控制标记位
	 */
	public String getChargePlatformFlag(String appId,
			String platform,String uname, String agentId, String siteId) {
		
		final long curTime = System.currentTimeMillis() / 1000;

		// The signing matches getLoginPlatformFlag; only the action (do=pay) differs. The user
		// name is the one value passed through encode.
		String params = "sign=" + MD5.getMD5String(appId + curTime + platform)
				+ "&do=pay" + "&appid=" + appId + "&platform="
				+ platform + "&time=" + curTime +  "&uname=" + encode(uname) + "&agent_id=" + agentId + "&site_id=" + siteId;

		//定位用SDK
        SystemService.getInstance().upInfoToServer(getClass().toString(),
                "getChargePlatformFlag url : " + BASE_PLATFORMSTATE + " :parameter : " + params);
        
		HttpCallResult hcResult = this.callHttpRequestAndResponse(
				BASE_PLATFORMSTATE, "utf8", params, HttpUtility.HttpMethod.POST);
		// The response is reported the same way as the request above, so both ends of the call
		// reach upInfoToServer.
		SystemService.getInstance().upInfoToServer(getClass().toString(),
		        "getChargePlatformFlag result : " + hcResult.result);
		return hcResult.result;
	}
	
	/**
	 * 银联充值
	 * 
	 * @param appId 游戏ID
	 * @param id 区服ID
	 * @param payMoney 充值金额
	 * @param userName 用户平台ID
	 * @param agentId 渠道标识
	 * @param ext 额外参数
	 * @param placeId 应用位置ID
	 * 
	 * @return 返回充值结果的实体
	 * @throws Exception
	 */
	public AlipayOrderResult UpmpUpload(String appId, String parameter, String id,
			String payMoney, String userName, String agentId, String corpsId, String ext,
			String placeId) throws Exception {
		
		// Milliseconds here, unlike the flag queries. The sign is MD5 of KEY formatted with appId,
		// followed by this reading.
		final long curTime = System.currentTimeMillis();
		
		// userName and ext are encoded because they can carry free text. The other values go into
		// the body verbatim.
		String params = "sign=" + MD5.getMD5String(String.format(KEY, appId) + curTime)+"&do=unionpay"
				+ "&appid=" + appId + "&serverid=" + id + "&os=android"
				+ "&paymoney=" + payMoney + "&username=" + encode(userName) + "&agentid="
				+ agentId + "&corpsid=" + corpsId + "&ext=" + encode(ext) + "&placeid=" + placeId + "&time="
				+ curTime + ""; 
				
		HttpCallResult hcResult = this.callHttpRequestAndResponse(BASE_PAY_URL,
				"utf8", params, HttpUtility.HttpMethod.POST);
		
		// Runs before parsing, so the JSON mapping below only sees a result that has passed this
		// check.
		transformsException(hcResult);
		
		// The reflection-based mapper fills an AlipayOrderResult from the body's JSON fields.
		return (AlipayOrderResult)JsonUtility.createStrongObjectFromJSON(
			  ReflectionUtils.discoverType(AlipayOrderResult.class), hcResult.result);
	}
	
	// 微信充值
	public AlipayOrderResult wechatUpload(String appId, String parameter, String id,
			String payMoney, String userName, String agentId, String corpsId, String ext,
			String placeId) throws Exception {
		
		final long curTime = System.currentTimeMillis();
		
		// Identical to UpmpUpload except for the action do=wft_wx. The result is parsed into the
		// same model type.
		String params = "sign=" + MD5.getMD5String(String.format(KEY, appId) + curTime)+"&do=wft_wx"
				+ "&appid=" + appId + "&serverid=" + id + "&os=android"
				+ "&paymoney=" + payMoney + "&username=" + encode(userName) + "&agentid="
				+ agentId + "&corpsid=" + corpsId + "&ext=" + encode(ext) + "&placeid=" + placeId + "&time="
				+ curTime + ""; 
		Log.i("eltator", "parameter : " + params);
		HttpCallResult hcResult = this.callHttpRequestAndResponse(BASE_PAY_URL,
				"utf8", params, HttpUtility.HttpMethod.POST);
		
		transformsException(hcResult);
		
		return (AlipayOrderResult)JsonUtility.createStrongObjectFromJSON(
			  ReflectionUtils.discoverType(AlipayOrderResult.class), hcResult.result);
	}
	
	/**
	 * Same request shape with the action do=sdk_heepay_wx. The reply is parsed into HeepayInfo
	 * instead.
	 */
	public HeepayInfo heepayWechatUpload(String appId, String parameter, String id,
			String payMoney, String userName, String agentId, String corpsId, String ext,
			String placeId) throws Exception {
		
		final long curTime = System.currentTimeMillis();
		
		String params = "sign=" + MD5.getMD5String(String.format(KEY, appId) + curTime)+"&do=sdk_heepay_wx"
				+ "&appid=" + appId + "&serverid=" + id + "&os=android"
				+ "&paymoney=" + payMoney + "&username=" + encode(userName) + "&agentid="
				+ agentId + "&corpsid=" + corpsId + "&ext=" + encode(ext) + "&placeid=" + placeId + "&time="
				+ curTime + ""; 
		Log.i("eltator", "parameter : " + params);
		HttpCallResult hcResult = this.callHttpRequestAndResponse(BASE_PAY_URL,
				"utf8", params, HttpUtility.HttpMethod.POST);
		Log.i("eltator", "result.result : " + hcResult.result);
		Log.i("eltator", "result.state : " + hcResult.state);
		// The raw result and state are logged first, so they are visible even when this check
		// throws.
		transformsException(hcResult);
		
		return (HeepayInfo)JsonUtility.createStrongObjectFromJSON(
			  ReflectionUtils.discoverType(HeepayInfo.class), hcResult.result);
	}
	
	/**
	 * 支付宝统一上送
	 * 
	 * @param appId 游戏ID
	 * @param id 区服ID
	 * @param payMoney 充值金额
	 * @param ext 订单号
	 * @param placeId 应用位置ID
	 * @param uname 用户平台ID
	 * @return 返回支付宝订单串
	 * @throws Exception
	 */
	public String alipayUpload(String appId, String parameter, String id,
			String payMoney, String uname, String agentId, String corpsId, String ext,
			String placeId) throws Exception {
		Log.i("gaore","alipayUpload--");
		// Milliseconds, signed the same way as the other order uploads.
		final long curTime = System.currentTimeMillis();
		
		//sign(游戏id 打包id time)
		String params = "sign="
				+ MD5.getMD5String(String.format(KEY, appId) + curTime)
				+ "&do=alipay_aop" + "&appid=" + appId + "&serverid=" + id
				+ "&os=android" + "&paymoney=" + payMoney + "&username=" + encode(uname)
				+ "&agentid=" + agentId + "&orderid=" + encode(ext) + "&placeid=" + placeId
				+ "&time=" + curTime + "";
		
		Log.i("eltator", "alipayUpload--parameter : " + params);
		HttpCallResult hcResult = this.callHttpRequestAndResponse(BASE_PAY_URL,
				"utf8", params, HttpUtility.HttpMethod.POST);
		Log.i("eltator", "alipayUpload--result.result : " + hcResult.result);
		String orderString = null;
		// Only a body that starts with {"ret is parsed. Anything else leaves orderString null.
		if(hcResult != null && hcResult.result.startsWith("{\"ret")) {
			JSONObject jsonObj = new JSONObject(hcResult.result);
			// optString yields an empty string when the key is absent. So null means an
			// unrecognised reply, and "" means a ret object without orderString.
			orderString = jsonObj.optString("orderString");
		}
		return orderString;
	}
	
	/**
	 * 获取订单游戏币以鉴别订单
	 * 
	 * @param orderId 订单号
	 * 
	 * @throws Exception
	 */
	public int getPayResult(String orderId)
			throws Exception {
		final long curTime = System.currentTimeMillis();
		
		String params = "sign="
				+ MD5.getMD5String(KEY + curTime)
				+ "&time=" + curTime + "&do=getorderresult&orderid="
				+ orderId + "";
		
		// Goes to BASE_URL, not BASE_PAY_URL like the uploads.
		HttpCallResult hcResult = this.callHttpRequestAndResponse(BASE_URL,
				"utf8", params, HttpUtility.HttpMethod.POST);
		
		this.transformsException(hcResult);
		
		// A non-numeric body throws NumberFormatException, which reaches the caller through the
		// throws clause.
		return Integer.parseInt(hcResult.result);
	}
	
	/**
	 * 获取威富通微信支付方式控制
	 * 
	 * @param appId 游戏ID
	 */
	public String getWftPayWay(String appId) {
		
		final long curTime = System.currentTimeMillis();
		// Only the sign and the action are sent. The response body is returned without further
		// checks.
		String params = "sign=" + MD5.getMD5String( String.format(KEY, appId) + curTime)
				+ "&do=" + "wft_wx";
				
        HttpCallResult hcResult = this.callHttpRequestAndResponse(PAY_WFT_WAY, "utf8", params,
                HttpUtility.HttpMethod.POST);
		
		return hcResult.result;
	}
}
