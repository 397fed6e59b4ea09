/*
 * Groups the message box's presenter and view interfaces; the view only has to display one message
 * at a time.
 */
package com.tencent.ysdk.module.msgbox.impl;

import com.tencent.ysdk.framework.mvp.BasePresenter;
import com.tencent.ysdk.framework.mvp.BaseView;

public class MsgBoxContract {

    interface PresenterContract extends BasePresenter {
    }

    interface ViewContract extends BaseView {
        void showMessage(MsgBoxMessage msgBoxMessage);
    }
}
