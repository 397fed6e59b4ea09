/*
 * Produces a device identifier, preferring the telephony device id and falling back to ANDROID_ID
 * when that is unavailable.
 */
package com.eltator.gamesdk.base;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 手机基本信息
 */
public class TwPhoneBaseInfoHelper {

    /**
     * 手机标识：IMEI，取不到时用ANDROID_ID
     */
    @SuppressWarnings("deprecation")
    public static String getPhoneId(Context context) {
        String id = null;
        try {
            // getDeviceId can return null, for example on a device without telephony, and that
            // case also takes the fallback.
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            // 无READ_PHONE_STATE权限
        }
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }
}
