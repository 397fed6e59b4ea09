/*
 * Animation listener bound to one FloatingIconView. Only the end event does anything: it tells the
 * owner to stop its animation once the hide animation finishes.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.view.animation.Animation;

/**
 * 图标隐藏到屏幕边缘后停止旋转
 */
class HideAnimationListener implements Animation.AnimationListener {
    private final FloatingIconView owner;

    HideAnimationListener(FloatingIconView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.stopAnimation();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
