/*
 * Construction stores nothing; the manager argument is not kept.
 */
package com.tencent.ysdk.module.msgbox.impl;

/** XGPush数据源: 此处不接推送服务, 推送的消息Json由接收方交给MsgBoxManager.onJsonReceived */
public class DataSourceXGPush {
    DataSourceXGPush(MsgBoxManager manager) {
    }
}
