/*
 * Base class for signed HTTP API requests. A subclass passes its path to the constructor, supplies
 * getUrlPath, and receives results through onResponse and onError. getFullUrl joins a domain from
 * the YSDK_URL config key with that path. buildQuery produces the signed parameter string. The
 * domain is cached in a static field that all request instances share.
 */
package com.tencent.ysdk.framework.request;

import android.text.TextUtils;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.libware.device.DeviceUtil;
import com.tencent.ysdk.libware.file.FileLog;
import com.tencent.ysdk.libware.util.ResultData;
import com.tencent.ysdk.libware.util.StringUtil;
import com.tencent.ysdk.libware.util.UrlUtil;
import com.tencent.ysdk.sign.SignatureUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;

public abstract class ApiRequest {
    public RequestCallback callback = new ApiRequestCallback(this);
    protected long lastRequestTime = 0;
    public byte[] responseData = null;
    public HashMap params = new HashMap();
    protected String path = "";
    /**
     * Stays empty until a non-empty YSDK_URL value is read, so a missing setting is looked up
     * again on each later call instead of being cached.
     */
    protected static String cachedDomain = "";
    /**
     * Subclasses set this to true to add the imei parameter in buildQuery.
     */
    protected boolean needImei = false;

    protected ApiRequest(String path) {
        if (StringUtil.isEmpty(path)) {
            FileLog.info("YSDK_REQUEST", "path is null");
            this.path = "";
        } else {
            this.path = path;
        }
    }

    /**
     * Returns the WX appid for WX and the QQ appid for every other platform. A WX id must start
     * with "wx" and a QQ id must parse as a positive long. For example, "0" throws
     * RuntimeException and a non-numeric id throws NumberFormatException from parseLong.
     */
    private String getAppId(ePlatform platform) {
        String appId;
        if (platform.val() == ePlatform.WX.val()) {
            appId = SdkCore.getInstance().getWxAppId();
            if (TextUtils.isEmpty(appId) || !appId.startsWith("wx")) {
                throw new RuntimeException("应用WXAppid配置错误，请检查YSDKConfig.ini");
            }
        } else {
            appId = SdkCore.getInstance().getQQAppId();
            if (TextUtils.isEmpty(appId) || Long.parseLong(appId) <= 0) {
                throw new RuntimeException("应用QQAppid配置错误，请检查YSDKConfig.ini");
            }
        }
        return appId;
    }

    private String getDomain() {
        String domain;
        if (!StringUtil.isEmpty(cachedDomain)) {
            domain = cachedDomain;
        } else {
            cachedDomain = Config.readConfig("YSDK_URL", "");
            if (StringUtil.isEmpty(cachedDomain)) {
                FileLog.error("YSDK_REQUEST", "Domain is not found in config file");
                domain = "";
            } else {
                domain = cachedDomain;
            }
        }
        return domain;
    }

    protected abstract String getUrlPath();

    protected String buildQuery(ePlatform platform, String openId) {
        // 非QQ/WX平台按QQ平台取appid和签名
        ePlatform appPlatform = platform;
        if (ePlatform.QQ != platform && ePlatform.WX != platform) {
            appPlatform = ePlatform.QQ;
        }
        String sig = "";
        // The same timestamp goes into both the query and the signature, so the two match.
        String timestamp = String.valueOf(System.currentTimeMillis());
        StringBuilder builder = new StringBuilder();
        // Every parameter, the first included, is prefixed with "&", so the result always starts
        // with "&".
        builder.append("&").append("timestamp").append("=").append(timestamp);
        // If signing fails, including through a bad appid, sig stays empty. The appid lookup just
        // below then throws the configuration error again.
        try {
            sig = SignatureUtil.createSignature(timestamp, getAppId(appPlatform), openId, SdkCore.getInstance().getClientVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String appId = getAppId(appPlatform);
        builder.append("&").append("appid").append("=").append(appId);
        builder.append("&").append("sig").append("=").append(sig);
        builder.append("&").append("version").append("=").append(UrlUtil.encode(SdkCore.getInstance().getClientVersion()));
        builder.append("&").append("openid").append("=").append(UrlUtil.encode(openId));
        // Only the appid and signature use the mapped platform; loginplatform still carries the
        // caller's own platform value.
        builder.append("&").append("loginplatform").append("=").append(platform.val());
        if (needImei) {
            builder.append("&").append("imei").append("=").append(UrlUtil.encode(DeviceUtil.getImei(SdkCore.getInstance().getContext())));
        }

        FileLog.print(builder.toString());
        return builder.toString();
    }

    protected abstract void onResponse(int code, ResultData result);

    protected abstract void onError(int code, String message);

    /**
     * Empty by default; being public and non-final, it can be overridden to adjust the connection.
     */
    public void prepareConnection(HttpURLConnection connection) {
    }

    /**
     * With an empty path this is just the domain, and with no configured domain it is just the
     * path.
     */
    protected String getFullUrl() {
        return getDomain() + path;
    }
}
