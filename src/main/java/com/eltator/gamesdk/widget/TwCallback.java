/*
 * Public mutable pair of an integer tag and the listener stored with it.
 */
package com.eltator.gamesdk.widget;

/**
 * 按tag保存的界面回调
 */
public class TwCallback {
    public int mTag;
    public TwCallbackListener<?> mCallbackListener;

    public TwCallback(int tag, TwCallbackListener<?> callbackListener) {
        mTag = tag;
        mCallbackListener = callbackListener;
    }
}
