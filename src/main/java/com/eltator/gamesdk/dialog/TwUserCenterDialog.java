/*
 * Dialog showing the logged-in account name read from TWSDK.
 */
package com.eltator.gamesdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.eltator.game.sdk.TWSDK;

/**
 * 用户中心（点击悬浮球弹出），显示当前登录账号
 */
public class TwUserCenterDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getUser is null before a verified login and after logout, so this is only shown while a
        // user is logged in.
        return new AlertDialog.Builder(getActivity())
                .setTitle("用户中心")
                .setMessage("账号：" + TWSDK.getInstance().getUser().getUsername())
                .setPositiveButton("关闭", null)
                .create();
    }
}
