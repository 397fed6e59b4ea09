/*
 * Wraps one TwFrameInnerView as a stack entry; the view is set only in the constructor.
 */
package com.eltator.gamesdk.widget;

/**
 * 界面栈中的一项
 */
public class TwStackInnerViewData {
    private TwFrameInnerView mFrameInnerView;

    public TwStackInnerViewData(TwFrameInnerView frameInnerView) {
        mFrameInnerView = frameInnerView;
    }

    public TwFrameInnerView getFrameInnerView() {
        return mFrameInnerView;
    }
}
