/*
 * Listener contract with a single no-argument destroy method.
 */
package com.eltator.gamesdk.widget;

/**
 * 界面回调，界面销毁时调用destroy
 */
public interface TwCallbackListener<T> {

    void destroy();
}
