/*
 * View contract that receives its presenter as an untyped Object.
 */
package com.tencent.ysdk.framework.mvp;

public interface BaseView {
    void setPresenter(Object presenter);
}
