/*
 * Shows a fixed timeout message whose confirm action runs the given listener, and keeps the dialog
 * from being dismissed any other way: it can't be cancelled, touches outside are ignored and the
 * back key is consumed.
 */
package com.eltator.mobile.webview;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.eltator.gamesdk.dialog.TwCommomDialog;

/**
 * 登录失败弹框
 */
public class LoginFailDialog extends TwCommomDialog {
    Activity mActivity;

    public LoginFailDialog(Activity context, View.OnClickListener onClickListener) {
        super("网络请求超时","点击确定重新登录",true,onClickListener);
        mActivity=context;
        init();
    }

    private void init() {
        getDialog().setCancelable(false);//让这个dialog不消失
        getDialog().setCanceledOnTouchOutside(false);
        //拦截返回键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // True only for the back key, which consumes it; all other keys return false and
                // are handled normally.
                return keyCode==KeyEvent.KEYCODE_BACK;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clears the activity reference before the superclass teardown runs.
        mActivity=null;
        super.onDestroy();
    }
}
