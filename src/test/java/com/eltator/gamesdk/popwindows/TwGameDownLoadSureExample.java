/*
 * Nests the icon download inside the JSON callback, so the popup appears only after both downloads
 * complete, centred on the activity's decor view.
 */
package com.eltator.gamesdk.popwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;

import com.eltator.gamesdk.TwListeners;
import com.eltator.gamesdk.netControl.TwDownUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载确认弹窗示例：用TwDownUtil取游戏信息(JSON: name, icon)和图标，再弹出TwGameDownLoadSurePop
 */
public class TwGameDownLoadSureExample {

    public static void show(final Activity activity, String gameJsonUrl, final TwListeners.OnSureDownLoadListener listener) {
        TwDownUtil.down(activity, null, TwDownUtil.TYPE_JSON, gameJsonUrl, new TwDownUtil.OnDownCompelet() {
            @Override
            public void downCompelet(String name, Object data, int length, Context context) {
                try {
                    final JSONObject game = new JSONObject((String) data);
                    // getString throws if "icon" is missing, which jumps to the catch and no popup
                    // appears.
                    TwDownUtil.down(activity, null, TwDownUtil.TYPE_IAMGE, game.getString("icon"), new TwDownUtil.OnDownCompelet() {
                        @Override
                        public void downCompelet(String name, Object icon, int length, Context context) {
                            // optString gives an empty name when "name" is absent; the popup is
                            // 600 by 400.
                            new TwGameDownLoadSurePop(listener, activity, 600, 400, (Bitmap) icon, game.optString("name"))
                                    .showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                        }
                    });
                } catch (JSONException e) {
                    // A bad JSON answer is only printed; the listener is never reached.
                    e.printStackTrace();
                }
            }
        });
    }
}
