/*
 * Displays one message according to its type: a popup window, a tips bar as wide as the screen, a
 * long toast, or an H5 page through WebRouter. It reports a stat after each. The message is kept
 * in currentMessage, which every show method reads, so showMessage sets it before dispatching.
 * Windows are added as application panels through the window manager of the current activity.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.web.router.WebRouter;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.libware.ui.DisplayUtil;

public class MsgBoxView implements MsgBoxContract.ViewContract {
    private WindowManager windowManager;
    private MsgBoxContract.PresenterContract presenter;
    /**
     * Overwritten by each showMessage; the show helpers read it rather than taking a parameter.
     */
    private MsgBoxMessage currentMessage;

    public MsgBoxView() {
    }

    private void showToast() {
        Toast.makeText(SdkCore.getInstance().getContext(), currentMessage.getText(), Toast.LENGTH_LONG).show();
    }

    private void showPopup() {
        try {
            // Any exception while building or adding the popup is caught and printed, and the
            // popup stat is still reported afterwards.
            ForcePopView forcePopView = new ForcePopView(SdkCore.getInstance().getActivity());
            addView(forcePopView);
            forcePopView.bindData(currentMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openH5() {
        WebRouter.openUrl((SdkCore.getInstance().getContext()), currentMessage.getH5Url());
    }

    private void showTips() {
        TipsView tipsView = new TipsView(SdkCore.getInstance().getActivity());
        // Arguments are height then width: the bar wraps its content vertically and spans the full
        // screen width.
        addViewWithSize(tipsView, WindowManager.LayoutParams.WRAP_CONTENT, DisplayUtil.getScreenWidth(tipsView.getContext()));
        tipsView.bindData(currentMessage);
    }

    private WindowManager obtainWindowManager() {
        // Fetched from the current activity on every add, so views attach to whichever activity is
        // current when shown.
        this.windowManager = (WindowManager) SdkCore.getInstance().getActivity().getSystemService("window");
        return this.windowManager;
    }

    public void addView(View view) {
        windowManager = obtainWindowManager();
        // A view that already has a parent is not added again.
        if (view.getParent() == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.format = PixelFormat.TRANSLUCENT;
            windowManager.addView(view, params);
        }
    }

    public void addViewWithSize(View view, int heightPixels, int widthPixels) {
        windowManager = obtainWindowManager();
        if (view.getParent() == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            params.height = heightPixels;
            params.width = widthPixels;
            // Gravity 49 is top and horizontal centre (48 | 1). Flags 40 combine not-focusable (8)
            // and not-touch-modal (32), so touches outside the bar reach the windows behind it.
            params.gravity = 49;
            params.flags = 40;
            params.format = PixelFormat.TRANSLUCENT;
            windowManager.addView(view, params);
        }
    }

    /**
     * Starts the presenter as soon as it is attached.
     */
    public void setPresenter(MsgBoxContract.PresenterContract presenter) {
        this.presenter = presenter;
        this.presenter.start();
    }

    /**
     * Generic entry from BaseView; anything other than a PresenterContract fails the cast.
     */
    @Override public void setPresenter(Object presenter) {
        setPresenter((MsgBoxContract.PresenterContract) presenter);
    }

    @Override public void showMessage(MsgBoxMessage message) {
        if (message == null) {
            Logger.w(MsgBoxModule.TAG, "Msg is null please check it");
        } else {
            currentMessage = message;
            // Types outside 1 to 4 fall to default, which shows nothing and reports no stat.
            switch (message.getMessageType()) {
                case 1:
                    showPopup();
                    MsgBoxStat.report("YSDK_MsgBox_POP", 0, "showPopView", message.getMessageId());
                    break;
                case 2:
                    showTips();
                    MsgBoxStat.report("YSDK_MsgBox_SHOW_TIPS", 0, "showTipsView", message.getMessageId());
                    break;
                case 3:
                    showToast();
                    MsgBoxStat.report("YSDK_MsgBox_SHOW_TOAST", 0, "showToast", message.getMessageId());
                    break;
                case 4:
                    openH5();
                    MsgBoxStat.report("YSDK_MsgBox_SHOW_H5", 0, "showH5View", message.getMessageId());
                    break;
                default:
                    break;
            }
        }
    }
}
