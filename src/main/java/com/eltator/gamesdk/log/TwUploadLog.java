/*
 * Uploads crash files from a folder on external storage on a background thread, sending one POST
 * per file and deleting each file whose upload returns a non-null reply.
 */
package com.eltator.gamesdk.log;

import android.os.Environment;

import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

/**
 * 上传崩溃日志(crash_*.html)到SDK错误日志接口，上传成功后删除
 */
public class TwUploadLog {
    private static final String TAG = "TwUploadLog";

    public static void uploadLogFile() {
        new Thread() {
            @Override
            public void run() {
                // listFiles returns null when the folder is missing or unreadable, which ends the
                // thread quietly.
                File[] files = new File(Environment.getExternalStorageDirectory(), "com.eltator.mobile").listFiles();
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    // Only names starting with crash_ are sent; other files are left in place.
                    if (!file.getName().startsWith("crash_")) {
                        continue;
                    }
                    try {
                        // The whole file is read into memory and decoded as UTF-8; its length is
                        // cast to int.
                        byte[] data = new byte[(int) file.length()];
                        FileInputStream in = new FileInputStream(file);
                        in.read(data);
                        in.close();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("appid", TwBaseInfo.gAppId);
                        params.put("channelid", TwBaseInfo.gChannelId);
                        params.put("tag", file.getName());
                        params.put("msg", new String(data, "utf-8"));
                        // A null reply keeps the file for the next call; any exception, such as a
                        // read error, is logged and the loop moves to the next file.
                        if (TWHttpUtils.httpPost(BaseService.SDKERRORLOG_URL, params) != null) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "上传日志失败 " + e);
                    }
                }
            }
        }.start();
    }
}
