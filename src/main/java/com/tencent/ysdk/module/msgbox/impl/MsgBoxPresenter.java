/*
 * Passes every message straight to its view. Construction also registers this presenter with the
 * view, which calls start; start is empty here.
 */
package com.tencent.ysdk.module.msgbox.impl;

public class MsgBoxPresenter implements MsgBoxContract.PresenterContract, MsgBoxManager.MessageSink {
    private MsgBoxContract.ViewContract view;

    public MsgBoxPresenter(MsgBoxContract.ViewContract view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void accept(MsgBoxMessage message) {
        this.view.showMessage(message);
    }
}
