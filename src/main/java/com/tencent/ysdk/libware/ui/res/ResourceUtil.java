/*
 * Resolves resource ids by name and type in the package of SdkCore's context.
 */
package com.tencent.ysdk.libware.ui.res;

import android.content.Context;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.libware.file.Logger;

/** 按名字在应用包内查找资源 id，找不到时返回 0 并打日志。 */
public class ResourceUtil {
    private static int getIdentifier(String name, String type) {
        Context context = SdkCore.getInstance().getContext();
        // The lookup uses the context's own package name, so a resource defined in another package
        // is not found.
        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            // Callers still get 0, which is not a valid id, and must check for it themselves.
            Logger.error("YSDK_RES", "resource not found: " + type + "/" + name);
        }
        return id;
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }
}
