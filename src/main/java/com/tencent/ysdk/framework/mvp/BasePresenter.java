/*
 * Presenter contract with one method, start, taking no arguments.
 */
package com.tencent.ysdk.framework.mvp;

public interface BasePresenter {
    void start();
}
