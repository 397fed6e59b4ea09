/*
 * Holds one message-box entry, filled from JSON or a server batch and kept in the per-user stored
 * map. It is Serializable so that map can be written and read back. Display code reads the type,
 * text, title, URLs and button fields. Load and save code read the id, end time and show
 * frequency.
 */
package com.tencent.ysdk.module.msgbox.impl;

import java.io.Serializable;

public class MsgBoxMessage implements Serializable {
    private String bgPicUrl;
    /**
     * Epoch seconds, compared against the current time divided by 1000. It is boxed and stays null
     * when end_time is absent.
     */
    private Long endTime;
    private String h5Url;
    private String messageId;
    /**
     * Chooses the display in MsgBoxView: 1 popup, 2 tips, 3 toast, 4 H5 page. Any other value,
     * including the default 0, shows nothing.
     */
    private int messageType;
    private String pushButtonText;
    private String pushButtonUrl;
    private int showDelaySec;
    /**
     * Remaining shows; one is subtracted per saved batch, and live entries at 0 or below are sent
     * to the server as exhausted.
     */
    private int showFrequency;
    private int showType;
    private String text;
    private String title;

    public MsgBoxMessage() {
    }

    public String getBgPicUrl() {
        return bgPicUrl;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setBgPicUrl(String bgPicUrl) {
        this.bgPicUrl = bgPicUrl;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setShowDelaySec(int showDelaySec) {
        this.showDelaySec = showDelaySec;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setShowFrequency(int showFrequency) {
        this.showFrequency = showFrequency;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setPushButtonText(String pushButtonText) {
        this.pushButtonText = pushButtonText;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setPushButtonUrl(String pushButtonUrl) {
        this.pushButtonUrl = pushButtonUrl;
    }

    public String getPushButtonText() {
        return pushButtonText;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPushButtonUrl() {
        return pushButtonUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getShowDelaySec() {
        return showDelaySec;
    }

    public int getShowFrequency() {
        return showFrequency;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }
}
