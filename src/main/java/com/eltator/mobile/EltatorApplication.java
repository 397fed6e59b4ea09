/*
 * Runs process-wide setup before any activity starts. It reads the channel id from manifest
 * meta-data into TwBaseInfo.gChannelId, preloads the Tencent X5 web engine when the meta-data
 * enables it, and starts Bugly crash reporting. The game activity reads gChannelId later to choose
 * its web view layout, so this onCreate has to finish first.
 */
package com.eltator.mobile;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWApplication;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

/**
 * @description 注：AndroidManifest.xml中Application节点内配置
 * android:name="com.eltator.mobile.EltatorApplication"
 */

public class EltatorApplication extends TWApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("eltator", " EltatorApplication onCreate");
        // The meta-data integer is turned into a string with +"", so later checks compare it to
        // "56" with equals.
        TwBaseInfo.gChannelId = TWHttpUtils.getIntFromMateData(this.getPackageName(), this.getPackageManager(),"ELTATOR_CHANNELID")+"";
        // If the lookup gives null, String.valueOf yields the text "null", which the
        // equals("true") check below still rejects.
        String isX5= String.valueOf(TWHttpUtils.getObjectFromMateData(getApplicationContext(),"H5GAME_ISX5WEBVIEW"));
        Log.i("eltator", "channelId is "+TwBaseInfo.gChannelId);
        // X5 is initialized only when the channel is not "56" and the meta-data value is exactly
        // "true". The callback does nothing more than log whether the X5 core loaded.
        if (!TwBaseInfo.gChannelId.equals("56")&&!TextUtils.isEmpty(isX5)&&isX5.equals("true")){
            Log.i("eltator", "QbSdk.PreInitCallback");
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

                @Override
                public void onViewInitFinished(boolean isX5Core) {
                    //x5内核初始化完成的回调，为true时代表x5内核加载成功
                    Log.i("eltator", " onViewInitFinished is "+isX5Core);
                }

                @Override
                public void onCoreInitFinished() {
                    //x5内核初始化完成的回调

                }
            };
            //x5内核初始化接口
            QbSdk.initX5Environment(getApplicationContext(), cb);

        }

        // Crash reporting starts on every channel, after the X5 branch, with Bugly's debug flag
        // on.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);


    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
