/*
 * Creates the configured modules once by reflection and keeps them by name. init walks MODULES in
 * order and skips entries whose config switch is off, with switches defaulting to on, or whose
 * class cannot be loaded or instantiated; it stores and initialises each remaining module.
 * getModule looks modules up by their name field. release releases them in insertion order and
 * clears the map, which lets a later init build them again. All three methods lock on the
 * singleton.
 */
package com.tencent.ysdk.module;

import com.tencent.ysdk.framework.config.Config;
import com.tencent.ysdk.libware.file.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/** 按类名反射创建并初始化各模块；类不存在或配置开关关闭的模块跳过。 */
public class ModuleManager {
    private static final String TAG = "YSDK_MODULE";
    /** {模块类名, ysdk_conf.ini 中的开关} ，按此顺序初始化 */
    private static final String[][] MODULES = {
            {"com.tencent.ysdk.module.user.impl.qq.QQUserModule", "YSDK_USER_QQ_SWITCH"},
            {"com.tencent.ysdk.module.user.impl.wx.WXUserModule", "YSDK_USER_WX_SWITCH"},
            {"com.tencent.ysdk.module.pay.impl.PayModule", "YSDK_PAY_SWITCH"},
            {"com.tencent.ysdk.module.share.impl.ShareModule", "YSDK_SHARE_SWITCH"},
            {"com.tencent.ysdk.module.msgbox.impl.MsgBoxModule", "YSDK_MSG_BOX_SWITCH"},
    };
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    private static volatile ModuleManager instance;
    /**
     * LinkedHashMap keeps creation order, and release follows that order.
     */
    private final Map<String, BaseModule> modules = new LinkedHashMap<String, BaseModule>();

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        if (instance == null) {
            synchronized (ModuleManager.class) {
                if (instance == null) {
                    instance = new ModuleManager();
                }
            }
        }
        return instance;
    }

    /** 已初始化过则不再重复创建。 */
    public synchronized void init() {
        // A non-empty map means init already ran; if every module was skipped, the map stays empty
        // and a second call tries again.
        if (!modules.isEmpty()) {
            return;
        }
        for (String[] entry : MODULES) {
            if (!Config.isSwitchEnabled(entry[1], true)) {
                Logger.info(TAG, entry[0] + " is closed by " + entry[1]);
                continue;
            }
            BaseModule module;
            try {
                // Each class needs an accessible no-argument constructor. A missing class, a
                // failing constructor or a class that is not a BaseModule all land in the catch.
                module = (BaseModule) Class.forName(entry[0]).newInstance();
            } catch (Exception e) {
                Logger.warn(TAG, "module " + entry[0] + " not loaded: " + e);
                continue;
            }
            // The module is stored before its init runs; two modules with the same name both get
            // init, but only the later one stays in the map.
            modules.put(module.name, module);
            module.init();
            Logger.info(TAG, "module " + module.name + " inited");
        }
    }

    public synchronized BaseModule getModule(String name) {
        return modules.get(name);
    }

    public synchronized void release() {
        for (BaseModule module : modules.values()) {
            module.release();
        }
        modules.clear();
    }
}
