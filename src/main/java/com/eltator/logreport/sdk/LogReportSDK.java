/*
 * Fills in the remaining LogReportAdapter hooks for init, login, register, order and pay reports
 * with bodies that do nothing, so the game runs with reporting switched off. Every method here
 * ignores its arguments.
 */
package com.eltator.logreport.sdk;

import android.content.Context;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.model.FastRegResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.model.SyToutiaoGetOrderBean;
import com.eltator.logreport.LogReportAdapter;

/**
 * 
 * @description LogReportAdapter 的空实现
 */
public class LogReportSDK  extends LogReportAdapter {

    @Override
    public void initLogReport(Context context, Bundle extras) {
    }

    @Override
    public void onLoginReport(LoginReturn result) {
    }

    @Override
    public boolean getVirtualOrders() {
        // Always answers false, so callers are told that no virtual orders are in use.
        return false;
    }

    @Override
    public void onPayReport(TWPayParams params, String typeid, boolean flag) {
    }

    @Override
    public void onResumeReport() {
    }

    @Override
    public void onPauseReport() {
    }

    @Override
    public void onRegisterReport(FastRegResult result) {
    }

    @Override
    public void onOrderReport(TWPayParams params, SyToutiaoGetOrderBean bean, boolean flag) {
    }

    @Override
    public void onRegisterErrorReport(int errType, String errMsg) {
    }
    
}
