/*
 * Base for modules. init logs and then calls the initModule hook. release is final, runs
 * onRelease, then logs.
 */
package com.tencent.ysdk.module;

import com.tencent.ysdk.libware.file.Logger;

/** YSDK 模块基类，模块以 name 在 ModuleManager 中登记。 */
public abstract class BaseModule {
    /**
     * The key under which ModuleManager stores the module; a subclass that does not set it is
     * stored under the empty name.
     */
    protected String name = "";

    public void init() {
        Logger.debug("YSDK_MODULE", name + " init");
        initModule();
    }

    /** 模块自己的准备工作，在 init 中调用。 */
    protected void initModule() {
    }

    public final void release() {
        onRelease();
        Logger.debug("YSDK_MODULE", name + " released");
    }

    /**
     * A subclass that overrides this replaces only this log line; release still logs afterwards.
     */
    protected void onRelease() {
        Logger.debug("YSDK_MODULE", name + " release");
    }
}
