package com.tencent.ysdk.module.msgbox.impl;

/** XGPush数据源: 推送透传的消息Json交给MsgBoxManager.onJsonReceived解析展示 */
public class DataSourceXGPush {
    private final MsgBoxManager manager;

    DataSourceXGPush(MsgBoxManager manager) {
        this.manager = manager;
    }
}
