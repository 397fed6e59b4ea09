/*
 * Acts as the module named "msgBox". When the YSDK_MSG_BOX_SWITCH config switch is on (default
 * off), init builds the view, then the presenter over it, then the manager feeding that presenter.
 * Messages from MsgBoxApi go straight to the presenter.
 */
package com.tencent.ysdk.module.msgbox.impl;

import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.msgbox.MsgBoxListener;

public class MsgBoxModule extends BaseModule implements MsgBoxListener {
    public static final String TAG = "YSDK MSGBOX";
    private MsgBoxManager dataSource;
    private MsgBoxPresenter presenter;
    private MsgBoxView view;

    public MsgBoxModule() {
        name = "msgBox";
    }

    @Override
    public void init() {
        super.init();
        if (Config.isSwitchEnabled("YSDK_MSG_BOX_SWITCH", false)) {
            this.view = new MsgBoxView();
            this.presenter = new MsgBoxPresenter(this.view);
            this.dataSource = new MsgBoxManager(this.presenter);
        } else {
            Logger.w("YSDK MSGBOX", "MsgBox is closed");
        }
    }

    @Override
    public void onMessage(MsgBoxMessage message) {
        presenter.accept(message);
    }
}
