/*
 * Animation listener bound to one FloatingIconView. Only the end event does anything: it asks the
 * owner to refresh its red point from the current state.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.view.animation.Animation;

/**
 * 点击动画结束后刷新红点
 */
class ClickAnimationListener implements Animation.AnimationListener {
    private final FloatingIconView owner;

    ClickAnimationListener(FloatingIconView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.updateRedPoint();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
