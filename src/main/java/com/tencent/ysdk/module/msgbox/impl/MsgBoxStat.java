/*
 * Reports a message-box display event by putting the push id into a one-entry map and passing it,
 * with the event name, result code and message, to MsgBoxReporter.reportEvent.
 */
package com.tencent.ysdk.module.msgbox.impl;

import java.util.HashMap;
import java.util.Map;

public class MsgBoxStat {
    /** 消息展示上报 */
    public static void report(String event, int ret, String msg, String pushId) {
        Map<String, String> map = new HashMap<String, String>();
        // A null pushId is stored as the text "null" because String.valueOf(Object) converts null
        // that way.
        map.put("pushId", String.valueOf(pushId));
        MsgBoxReporter.reportEvent(event, ret, msg, map);
    }
}
