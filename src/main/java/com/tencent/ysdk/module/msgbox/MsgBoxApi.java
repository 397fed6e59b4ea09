/*
 * Gives the process one entry point that forwards message-box messages to the module registered as
 * "msgBox", provided that module implements MsgBoxListener. The singleton is built once under
 * double-checked locking on the volatile field. The listener is looked up only then, so a module
 * registered later is never picked up, and show then drops messages silently.
 */
package com.tencent.ysdk.module.msgbox;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.msgbox.impl.MsgBoxMessage;

public class MsgBoxApi {
    private static volatile MsgBoxApi instance = null;
    private MsgBoxListener listener = null;

    private MsgBoxApi() {
    }

    public static MsgBoxApi getInstance() {
        if (instance == null) {
            synchronized (MsgBoxApi.class) {
                if (instance == null) {
                    MsgBoxApi newInstance = new MsgBoxApi();

                    ModuleManager moduleManager = ModuleManager.getInstance();
                    if (moduleManager != null) {
                        BaseModule module = moduleManager.getModule("msgBox");
                        if (module != null && module instanceof MsgBoxListener) {
                            newInstance.listener = (MsgBoxListener) module;
                            Logger.d("YSDK_DOCTOR", "MsgBoxAPI");
                        } else {
                            Logger.d("YSDK_DOCTOR", "MsgBoxAPI module is bad");
                        }
                    }
                    // Published only after the listener is set, so any thread reading the volatile
                    // field sees a fully prepared instance.
                    instance = newInstance;
                }
            }
        }

        return instance;
    }

    /**
     * Does nothing when no listener was found at creation.
     */
    public void show(MsgBoxMessage message) {
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    public String getModuleName() {
        return "YSDK_MSGBOX_1";
    }
}
