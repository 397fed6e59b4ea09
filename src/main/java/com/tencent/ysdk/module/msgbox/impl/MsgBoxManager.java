/*
 * Loads and shows message-box data for the logged-in user. After a successful type 0 or 1 login
 * with a new open id, it reads that user's stored messages on looper 1, drops expired ones and
 * requests new ones, sending the ids of exhausted entries. A received batch is saved on looper 0
 * and each message is passed to the sink. JSON pushed into onJsonReceived becomes a single pending
 * message that is handed to the sink on looper 0. saveMessages relies on the map read by
 * loadMessages, so a load must precede a save for the same user.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.request.RequestManager;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.msgbox.impl.request.MsgBoxRequest;
import com.tencent.ysdk.module.user.UserApi;
import com.tencent.ysdk.module.user.UserInnerLoginListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgBoxManager {

    /** 跟细节实现相关的部分 */
    private LoginListener loginListener;
    /**
     * MSG_LOAD goes to loadHandler (looper 1); MSG_SAVE and MSG_SHOW go to dataHandler (looper 0).
     */
    private final int MSG_LOAD = 1;
    private final int MSG_SAVE = 2;

    private final int MSG_SHOW = 3;
    Handler dataHandler = null;
    private Handler loadHandler = null;

    /** Json数据解析 */
    private JsonParser jsonParser;
    /** 数据消费者 */
    private MessageSink sink;

    /** XGPush数据源 */
    private DataSourceXGPush pushSource;

    /**
     * Creating the LoginListener also registers it with UserApi, so logins start driving loads
     * from this point.
     */
    MsgBoxManager(MessageSink sink) {
        this.sink = sink;

        Looper dataLooper = SdkCore.getInstance().getLooper(0);
        dataHandler = new DataHandler(dataLooper);


        Looper loadLooper = SdkCore.getInstance().getLooper(1);
        loadHandler = new LoadHandler(loadLooper);

        loginListener = new LoginListener();
        jsonParser = new JsonParser();

        pushSource = new DataSourceXGPush(this);
    }

    /**
     * Malformed JSON is logged and dropped, and nothing reaches the sink.
     */
    public void onJsonReceived(String jsonStr) {
        try {
            jsonParser.parse(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.e("MsgBox Data Source get Bad Json String");
        }
    }

    class LoginListener implements UserInnerLoginListener {
        /**
         * Latest received batch, read by saveMessages on the data looper.
         */
        HashMap sourceMessages;
        /**
         * Stored id-to-message map for the current user, filled by loadMessages and written back
         * by saveMessages.
         */
        private HashMap messageMap;
        /**
         * Null until the first qualifying login; it prevents a fresh load when the same open id
         * logs in again.
         */
        private String lastOpenId = null;

        public LoginListener() {
            UserApi.setUserInnerLoginListener(this);
        }

        @Override public void onLogin(UserLoginRet userLoginRet) {
            if (userLoginRet != null) {
                // Both ret and flag must be 0. Login types other than 0 and 1 never trigger a
                // load.
                if (0 == userLoginRet.ret && 0 == userLoginRet.flag) {
                    int loginType = userLoginRet.getLoginType();
                    switch (loginType) {
                        case 0:
                        case 1:
                            if (null == lastOpenId || !userLoginRet.open_id.equals(lastOpenId)) {
                                // The load runs 3 s later on looper 1 and is recorded against this
                                // open id.
                                loadHandler.sendEmptyMessageDelayed(MSG_LOAD, 3000);
                                lastOpenId = userLoginRet.open_id;
                            }
                            break;
                        case 3:
                        default:
                            break;
                    }
                } else {
                    Logger.e(MsgBoxModule.TAG, "MsgBox login Fail");
                }
            }
        }

        /**
         * Stores the batch, then saves it on the data looper.
         */
        void onMessagesReceived(HashMap messages) {
            sourceMessages = messages;
            dataHandler.sendEmptyMessage(MSG_SAVE);
        }

        /**
         * Each incoming message gets one count subtracted from its show frequency. A known id
         * takes the stored count minus one, ignoring the new value, for example stored 2 gives 1.
         * A new id takes its own value minus one, for example 3 gives 2. The entry replaces the
         * stored one, goes to the sink, and the whole map is persisted.
         */
        public void saveMessages() {
            Set<Map.Entry<String, MsgBoxMessage>> entries = sourceMessages.entrySet();
            Iterator<Map.Entry<String, MsgBoxMessage>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, MsgBoxMessage> entry = iterator.next();
                String id = entry.getKey();
                MsgBoxMessage message = entry.getValue();
                if (messageMap.containsKey(id)) {
                    int currentFrequency = ((MsgBoxMessage) messageMap.get(id)).getShowFrequency() - 1;
                    message.setShowFrequency(currentFrequency);
                } else {
                    message.setShowFrequency(message.getShowFrequency() - 1);
                }
                messageMap.put(id, message);
                sink.accept(message);
            }

            // Keyed by TAG plus open id, the same key loadMessages reads.
            SpObjectStore.putObject(MsgBoxModule.TAG + UserApi.getInstance().getLoginRecord().open_id, messageMap);
        }

        public void loadMessages() {
            UserLoginRet loginRecord = UserApi.getInstance().getLoginRecord();

            // A missing stored map becomes an empty one, so the request still goes out with no
            // ids.
            messageMap = (HashMap) SpObjectStore.getObject(MsgBoxModule.TAG + loginRecord.open_id);
            StringBuilder builder = new StringBuilder();
            if (messageMap == null) {
                messageMap = new HashMap();
            }
            Iterator<Map.Entry<String, MsgBoxMessage>> iterator = messageMap.entrySet().iterator();
            while (iterator.hasNext()) {
                MsgBoxMessage message = iterator.next().getValue();
                // End time is in epoch seconds. Expired entries are removed from the in-memory map
                // only, and the removal is persisted on the next save. Live entries whose
                // frequency has reached 0 or less are joined with "_", for example ids a and b
                // give "a_b".
                boolean expire = message.getEndTime() <= System.currentTimeMillis() / 1000;
                if (!expire) {
                    if (message.getShowFrequency() <= 0) {
                        builder.append(message.getMessageId());
                        builder.append("_");
                    }
                } else {
                    iterator.remove();
                }
            }

            // Drops the trailing separator; the list stays empty when no entry qualifies.
            if (builder.toString().endsWith("_")) {
                builder.deleteCharAt(builder.lastIndexOf("_"));
            }

            // Platform 7 sends the pay token; every other platform sends the access token.
            String token = 7 == loginRecord.platform
                    ? loginRecord.getPayToken()
                    : loginRecord.getAccessToken();
            // The reply goes to MsgListCallback, which holds this listener.
            MsgBoxRequest request = new MsgBoxRequest(
                    ePlatform.getEnum(loginRecord.platform),
                    loginRecord.open_id,
                    token,
                    builder.toString(),
                    new MsgListCallback(this)
            );
            RequestManager.getInstance().send(request);
        }
    }

    private class DataHandler extends Handler {
        public DataHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs saves and pending shows on looper 0, so within this class the sink is only called
         * from that looper.
         */
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVE:
                    loginListener.saveMessages();
                    break;
                case MSG_SHOW:
                    jsonParser.showPending();
                default:
                    break;
            }
        }
    }

    private class LoadHandler extends Handler {
        public LoadHandler(Looper looper) {
            super(looper);
        }

        /**
         * Only MSG_LOAD is acted on; other codes are ignored.
         */
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD:
                    loginListener.loadMessages();
                default:
                    break;
            }
        }
    }

    /** 数据消费者, 此接口由MsgBoxPresenter实现 */
    public interface MessageSink {
        void accept(MsgBoxMessage message);
    }

    class JsonParser {
        /**
         * JSON keys read by parse; keys absent from the JSON leave the message field at its
         * default.
         */
        private final String bgPicUrlKey = "bg_pic_url";
        private final String endTimeKey = "end_time";
        private final String h5UrlKey = "h5_url";
        private final String messageIdKey = "message_id";
        private final String messageTypeKey = "message_type";
        private final String pushButtonTextKey = "push_button_text";
        private final String pushButtonUrlKey = "push_button_url";
        private final String showDelaySecKey = "show_delay_sec";
        private final String showFrequencyKey = "show_frequency";
        private final String showTypeKey = "show_type";
        private final String textKey = "text";
        private final String titleKey = "title";
        /**
         * Only the latest parsed message is held. If two parses run before MSG_SHOW is handled,
         * the first show delivers the second message and the later show finds null.
         */
        private MsgBoxMessage pendingMessage;

        JsonParser() {
        }

        public void showPending() {
            if (pendingMessage != null) {
                sink.accept(pendingMessage);
                pendingMessage = null;
            }
        }

        /**
         * A key whose value has the wrong type makes getInt, getLong or getString throw
         * JSONException, and onJsonReceived then discards the whole message.
         */
        public void parse(String jsonStr) throws JSONException {
            JSONObject json = new JSONObject(jsonStr);
            if (json != null) {
                MsgBoxMessage message = new MsgBoxMessage();
                if (json.has(bgPicUrlKey)) {
                    message.setBgPicUrl(json.getString(bgPicUrlKey));
                }
                if (json.has(h5UrlKey)) {
                    message.setH5Url(json.getString(h5UrlKey));
                }
                if (json.has(messageIdKey)) {
                    message.setMessageId(json.getString(messageIdKey));
                }
                if (json.has(messageTypeKey)) {
                    message.setMessageType(json.getInt(messageTypeKey));
                }
                if (json.has(pushButtonTextKey)) {
                    message.setPushButtonText(json.getString(pushButtonTextKey));
                }
                if (json.has(pushButtonUrlKey)) {
                    message.setPushButtonUrl(json.getString(pushButtonUrlKey));
                }
                if (json.has(showDelaySecKey)) {
                    message.setShowDelaySec(json.getInt(showDelaySecKey));
                }
                if (json.has(showFrequencyKey)) {
                    message.setShowFrequency(json.getInt(showFrequencyKey));
                }
                if (json.has(endTimeKey)) {
                    message.setEndTime(json.getLong(endTimeKey));
                }
                if (json.has(showTypeKey)) {
                    message.setShowType(json.getInt(showTypeKey));
                }
                if (json.has(textKey)) {
                    message.setText(json.getString(textKey));
                }
                if (json.has(titleKey)) {
                    message.setTitle(json.getString(titleKey));
                }

                // Hands off to the data looper, where showPending delivers the message and clears
                // it.
                pendingMessage = message;
                dataHandler.sendEmptyMessage(MSG_SHOW);
            } else {
                Logger.d("MsgBox", "Empty json Str.");
                return;
            }
        }
    }
}
