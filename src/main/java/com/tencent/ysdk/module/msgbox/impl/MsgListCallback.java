/*
 * Turns the message-list response into a map from message id to MsgBoxMessage and hands the map to
 * the login listener. MsgBoxRequest calls this handler only when the server answered with ret 0,
 * and it passes the "msg_list" array, which may be null.
 */
package com.tencent.ysdk.module.msgbox.impl;

import com.tencent.ysdk.framework.request.ResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/** 消息列表应答: 解析成 消息id -> MsgBoxMessage 交给登录监听保存并展示 */
class MsgListCallback implements ResponseHandler {
    private final MsgBoxManager.LoginListener listener;

    MsgListCallback(MsgBoxManager.LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(Object response) {
        // The response must be a JSONArray or null; a null list skips the loop, and the listener
        // still gets an empty map.
        JSONArray list = (JSONArray) response;
        HashMap<String, MsgBoxMessage> messages = new HashMap<String, MsgBoxMessage>();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject json = list.optJSONObject(i);
            MsgBoxMessage message = new MsgBoxMessage();
            // Missing keys fall back to org.json defaults, which are "" for strings and 0 for
            // numbers, so an entry with no message_id is stored under "".
            message.setMessageId(json.optString("message_id"));
            message.setMessageType(json.optInt("message_type"));
            message.setTitle(json.optString("title"));
            message.setText(json.optString("text"));
            message.setBgPicUrl(json.optString("bg_pic_url"));
            message.setH5Url(json.optString("h5_url"));
            message.setPushButtonText(json.optString("push_button_text"));
            message.setPushButtonUrl(json.optString("push_button_url"));
            message.setShowDelaySec(json.optInt("show_delay_sec"));
            message.setShowFrequency(json.optInt("show_frequency"));
            message.setShowType(json.optInt("show_type"));
            message.setEndTime(json.optLong("end_time"));
            // A repeated message id overwrites the earlier entry, so only the last one with that
            // id survives.
            messages.put(message.getMessageId(), message);
        }
        // Called even when the list is empty, so the listener always gets a map, never null.
        listener.onMessagesReceived(messages);
    }
}
