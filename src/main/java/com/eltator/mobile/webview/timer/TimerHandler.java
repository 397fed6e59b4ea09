/*
 * A Handler bound to the main Looper, so the ITmer callback runs on the UI thread after the delay,
 * whichever thread calls start.
 */
package com.eltator.mobile.webview.timer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.eltator.mobile.webview.inter.ITmer;

/**
 * 定时器：延时后在主线程回调
 */
public class TimerHandler extends Handler {

    public TimerHandler() {
        super(Looper.getMainLooper());
    }

    public void start(Activity activity, long delayMillis, final ITmer itmer) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                itmer.onTimesUp();
            }
        }, delayMillis);
    }
}
