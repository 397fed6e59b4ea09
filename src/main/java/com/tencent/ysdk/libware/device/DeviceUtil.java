/*
 * Returns a device identifier from TelephonyManager and falls back to the secure ANDROID_ID
 * setting.
 */
package com.tencent.ysdk.libware.device;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtil {
    /** 设备 IMEI；没有权限或系统不再提供时退回 ANDROID_ID。 */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null or empty id, or any exception here, such as a SecurityException or a missing
            // service, leads to the fallback.
            String imei = tm.getDeviceId();
            if (imei != null && imei.length() > 0) {
                return imei;
            }
        } catch (Exception e) {
            // 无 READ_PHONE_STATE 权限
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Never returns null: a missing ANDROID_ID becomes an empty string.
        return androidId == null ? "" : androidId;
    }
}
