/*
 * Flattens a Bundle into a map of strings.
 */
package com.tencent.ysdk.libware.util;

import android.os.Bundle;

import java.util.HashMap;

public class BundleUtil {
    /** Bundle 中的全部参数转成字符串键值对。 */
    public static HashMap<String, String> toExtInfo(Bundle bundle) {
        HashMap<String, String> map = new HashMap<String, String>();
        // A null bundle yields an empty map, not null.
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // Every value becomes text: an int 3 becomes "3", and null becomes "null".
                map.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return map;
    }
}
