/*
 * Abstract hook for analytics reporting, with one method per SDK event such as init, login,
 * register, order and pay, and one per Activity callback. The public onStop, onDestroy and
 * onNewIntent wrappers forward to protected hooks, so code outside the package and subclasses can
 * reach those hooks only through them. onRestartReport has no wrapper here.
 */
package com.eltator.logreport;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.model.FastRegResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.model.SyToutiaoGetOrderBean;

/**
 * 数据上报的钩子，TwAPI把游戏生命周期交给它
 */
public abstract class LogReportBuild {
    public abstract void initLogReport(Context context, Bundle extras);

    public abstract void onLoginReport(LoginReturn result);

    public abstract boolean getVirtualOrders();

    public abstract void onPayReport(TWPayParams params, String typeid, boolean flag);

    public abstract void onOrderReport(TWPayParams params, SyToutiaoGetOrderBean bean, boolean flag);

    public abstract void onRegisterReport(FastRegResult result);

    public abstract void onRegisterErrorReport(int errType, String errMsg);

    public abstract void onEventReport(Object ob);

    public abstract void onResumeReport();

    public abstract void onPauseReport();

    protected abstract void onRestartReport();

    protected abstract void onStopReport();

    protected abstract void onDestroyReport();

    protected abstract void onNewIntentReport(Intent intent);

    public abstract void onExitResult();

    public abstract void onSaveInstanceStateReport(Bundle outState);

    public abstract void onActivityResultReport(int requestCode, int resultCode, Intent data);

    public abstract void onConfigurationChangedReport(Configuration newConfig);

    /**
     * Forwards unchanged to the protected hook, adding nothing of its own.
     */
    public void onStop() {
        onStopReport();
    }

    public void onDestroy() {
        onDestroyReport();
    }

    public void onNewIntent(Intent intent) {
        onNewIntentReport(intent);
    }
}
