/*
 * Supplies empty bodies for the lifecycle and event report hooks declared by LogReportBuild, so a
 * subclass only overrides the hooks it needs. Each override here returns without doing anything,
 * and any argument passed in is dropped.
 */
package com.eltator.logreport;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * LogReportAdapter
 */
public abstract class LogReportAdapter extends LogReportBuild {

    @Override
    public void onEventReport(Object ob) {

    }

    @Override
    protected void onDestroyReport() {

    }

    @Override
    public void onPauseReport() {

    }

    @Override
    protected void onRestartReport() {

    }

    @Override
    protected void onStopReport() {

    }

    @Override
    public void onExitResult() {

    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {

    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {

    }

    @Override
    protected void onNewIntentReport(Intent intent) {

    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {

    }

}
