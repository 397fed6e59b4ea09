package com.tencent.ysdk.module.msgbox.impl;

import com.tencent.ysdk.framework.hotfix.impl.Fix;

public class MsgBoxPresenter implements MsgBoxContract.PresenterContract, MsgBoxManager.MessageSink {
    private MsgBoxContract.ViewContract view;

    public MsgBoxPresenter(MsgBoxContract.ViewContract view) {
        this.view = view;
        this.view.setPresenter(this);
        // 引用热修复类
        Class<Fix> fixClass = Fix.class;
    }

    @Override
    public void start() {
    }

    @Override
    public void accept(MsgBoxMessage message) {
        this.view.showMessage(message);
    }
}
