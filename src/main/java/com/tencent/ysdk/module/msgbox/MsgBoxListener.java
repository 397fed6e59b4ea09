/*
 * Callback through which MsgBoxApi hands each message to the module that displays it.
 */
package com.tencent.ysdk.module.msgbox;

import com.tencent.ysdk.module.msgbox.impl.MsgBoxMessage;

public interface MsgBoxListener {
    void onMessage(MsgBoxMessage message);
}
