/*
 * String-keyed HashMap of values; clearMap simply calls clear.
 */
package com.eltator.gamesdk.widget;

import java.util.HashMap;

/**
 * 界面之间传递的数据
 */
public class TwTransferInfo extends HashMap<String, Object> {

    public void clearMap() {
        clear();
    }
}
