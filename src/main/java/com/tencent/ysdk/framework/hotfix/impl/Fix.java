package com.tencent.ysdk.framework.hotfix.impl;

/**
 * 热修复插桩标记类：YSDK 的各个类在构造时引用 Fix.class，
 * 补丁加载时据此找到被插桩的类。本类不可实例化。
 */
public final class Fix {
    private Fix() {
    }
}
