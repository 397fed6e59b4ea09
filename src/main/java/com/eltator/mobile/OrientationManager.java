/*
 * Maps an orientation name from the SDK config to an ActivityInfo constant and requests that
 * orientation on the given activity.
 */
package com.eltator.mobile;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

/**
 * @description 设备横竖屏控制
 */

public class OrientationManager {

    /**
     * 根据配置文件设置设备横竖屏
     */
    public void setOrientation(Activity activity,String orientString) {

        // A null or empty string means portrait. A non-empty name that matches none of the
        // branches makes no call, so the activity keeps its current orientation.
        if (!TextUtils.isEmpty(orientString)) {
            // Lowercasing makes the match case-insensitive, so "SensorLandscape" selects
            // SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
            orientString=orientString.toLowerCase();
            if (orientString.equals("sensor")){
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else if (orientString.equals("landscape")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientString.equals("portrait")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else if (orientString.equals("sensorportrait")){
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }else if (orientString.equals("sensorlandscape")) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
