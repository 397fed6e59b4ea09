/*
 * Sends the close-icon request with the app id on a new thread, reads the whole response as JSON,
 * and posts ret and msg to a handler on SdkCore's looper 0, where the callback runs. Any failure,
 * from building the URL to a missing ret field, reaches the callback as ret -1 with the exception
 * text as msg.
 */
package com.tencent.ysdk.module.icon.impl.request;

import android.os.Handler;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.module.icon.impl.IconConstants;
import com.tencent.ysdk.module.icon.impl.IconManager;
import com.tencent.ysdk.module.icon.impl.floatingviews.CloseIconCallback;

import org.json.JSONObject;

import java.net.URL;
import java.util.Scanner;

public class IconRequestClient {
    private static final IconRequestClient instance = new IconRequestClient();

    public static IconRequestClient getInstance() {
        return instance;
    }

    /**
     * 通知服务器玩家关闭了悬浮图标，结果在主线程回调
     */
    public void requestClose(final CloseIconCallback cb) {
        // The handler is built on the calling thread before the worker starts, so the callback
        // runs on looper 0 and not on the worker thread.
        final Handler main = new Handler(SdkCore.getInstance().getLooper(0));
        final String appId = SdkCore.getInstance().getQQAppId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays -1 unless ret is read successfully, so every exception below reports -1.
                int ret = -1;
                String msg;
                try {
                    URL url = new URL(IconManager.getInstance().getServerUrl(IconConstants.CLOSE_PATH + "?appid=" + appId));
                    // The \A delimiter matches only at the start of the input, so next() returns
                    // the whole body as one token.
                    Scanner in = new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A");
                    // An empty response becomes an empty string, which new JSONObject rejects, so
                    // ret stays -1.
                    String body = in.hasNext() ? in.next() : "";
                    in.close();
                    JSONObject json = new JSONObject(body);
                    ret = json.getInt("ret");
                    msg = json.optString("msg");
                } catch (Exception e) {
                    msg = e.toString();
                }
                // Copied into final locals because the inner Runnable can capture only final
                // variables.
                final int code = ret;
                final String text = msg;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        cb.onResult(code, text);
                    }
                });
            }
        }).start();
    }
}
