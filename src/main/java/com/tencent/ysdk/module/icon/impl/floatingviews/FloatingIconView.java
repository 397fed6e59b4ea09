/*
 * Shows a draggable icon in its own window through WindowManager, moving that window while a
 * finger drags it and spinning the icon during the gesture. On release the window snaps to x = 0
 * and a dim is scheduled for 3 s later. A slide-to-edge hide follows after 10 s, or at once when
 * the finger carried the icon past the left screen edge. The dim and the hide are messages 1 and
 * -1 on an IconHandler, and every touch-down cancels both. When an edge listener is set, it shows
 * a drop target during the gesture, and releasing inside its rectangle hides the icon and sends a
 * close request.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.libware.ui.DisplayUtil;
import com.tencent.ysdk.libware.ui.res.ResourceUtil;
import com.tencent.ysdk.libware.util.UrlChecker;
import com.tencent.ysdk.module.icon.IconApi;
import com.tencent.ysdk.module.icon.impl.IconConstants;
import com.tencent.ysdk.module.icon.impl.IconController;
import com.tencent.ysdk.module.icon.impl.IconStat;
import com.tencent.ysdk.module.icon.impl.request.IconRequestClient;

public class FloatingIconView extends LinearLayout implements View.OnClickListener {

    /**
     * Static, so every constructed view overwrites them with its own inflated layout-param sizes.
     */
    public static int iconWidth = 0;
    public static int iconHeight = 0;
    /**
     * Cached for all instances after the first successful lookup; 0 means not yet found, so the
     * lookup repeats until the resource yields a value.
     */
    private static int statusBarHeight = 0;
    /**
     * Must be set through setWindowParams before any drag or snapToEdge, which write into it
     * directly; getWindowX and getIconY fall back when it is null.
     */
    private WindowManager.LayoutParams windowParams;
    private EdgeListener edgeListener;

    /**
     * Current pointer in screen coordinates with the status bar height taken off y, refreshed on
     * every intercepted event.
     */
    private float rawX;
    private float rawY;
    /**
     * Pointer position at touch-down on the same origin as rawX/rawY, used by isDragged to measure
     * travel.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Touch point inside this view at touch-down, subtracted in updatePosition so the window
     * corner keeps the same offset from the finger.
     */
    private float downX;
    private float downY;

    private ImageView redLeftView;
    private ImageView redRightView;
    private boolean animating;
    private Animation spinAnimation;
    /**
     * When non-null, setIconUrl shows this bitmap instead of starting a download thread.
     */
    Bitmap iconBitmap;

    public ImageView iconView;
    private View iconLayout;
    private WindowManager windowManager;
    public volatile boolean visible = false;
    /**
     * Message 1 dims the icon and -1 slides it toward the edge, both handled on SDK looper 0.
     */
    Handler handler = new IconHandler(this, SdkCore.getInstance().getLooper(0));

    /**
     * FloatingIconView构造函数
     *
     * @param context 上下文
     */
    public FloatingIconView(Context context) {
        super(context);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(ResourceUtil.getLayoutId("com_tencent_ysdk_icon_icon_view"), this);
        iconLayout = findViewById(ResourceUtil.getId("com_tencent_ysdk_icon_icon_layout"));

        iconView = (ImageView) findViewById(ResourceUtil.getId("com_tencent_ysdk_icon_icon"));

        redLeftView = (ImageView) findViewById(ResourceUtil.getId("com_tencent_ysdk_icon_icon_redl"));
        redRightView = (ImageView) findViewById(ResourceUtil.getId("com_tencent_ysdk_icon_icon_redr"));
        iconView.setOnClickListener(this);

        // These are the declared layout values, not measured sizes, so they are pixel sizes from
        // the layout or a negative MATCH_PARENT/WRAP_CONTENT constant.
        iconWidth = iconLayout.getLayoutParams().width;
        iconHeight = iconLayout.getLayoutParams().height;

        // Built once here and reused on every touch-down.
        initSpinAnimation();
    }

    /**
     * 更新红点显示
     */
    public void updateRedPoint() {
        // Only the right-hand dot is toggled; the left one keeps its inflated visibility.
        boolean isRed = FloatingMenu.getInstance().hasRedPoint();
        Log.d(IconConstants.TAG, "Icon updateViewRed point " + isRed);
        if (isRed) {
            redRightView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the dot's space, so the icon layout does not shift.
            redRightView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Queues a hide without removing earlier queued hides, so repeated calls can queue several; a
     * zero or negative delay sends it at once. Touch-down removes all of them.
     */
    public void hideDelayed(int delayMillis) {
        if (delayMillis > 0)
            this.handler.sendEmptyMessageDelayed(-1, delayMillis);
        else
            this.handler.sendEmptyMessage(-1);
    }

    /**
     * 修改窗口参数
     *
     * @param params
     */
    public void setWindowParams(WindowManager.LayoutParams params) {
        this.windowParams = params;
    }

    private void applyParams(WindowManager.LayoutParams params) {
    }

    /**
     * 设置悬浮窗边缘监听
     *
     * @param en 悬浮窗边缘监听器
     */
    public void setEdgeListener(EdgeListener en) {
        // A null listener is ignored, so an already set listener cannot be cleared here.
        if (en != null) {
            this.edgeListener = en;
        }
    }

    /**
     * 尝试加载图片
     *
     * @param iconUrl 图片地址
     */
    public void setIconUrl(String iconUrl) {
        // Null or empty URLs are logged and ignored.
        if (TextUtils.isEmpty(iconUrl)) {
            Logger.e("YSDK IconView", "Icon URL is Empty can`t update");
            return;
        }

        // A cached bitmap is shown directly. Otherwise each call with a URL that passes UrlChecker
        // starts a new loading thread, and a URL that fails the check does nothing.
        if (null != iconBitmap) {
            iconView.setImageBitmap(iconBitmap);
        } else if (!UrlChecker.isInvalid(iconUrl)) {
            Thread t = new Thread(new ImageLoadTask(this, iconUrl));
            t.start();
        }
    }

    /**
     * 位置回归校正
     */
    public void snapToEdge(boolean first) {
        // Needs windowParams set. Passing true parks the window at x = 0, and false sets x to the
        // screen width. Full opacity is restored on API 11 and up, where View.setAlpha exists.
        int maxWidth = IconController.getInstance().getScreenWidth();

        if (first) {
            windowParams.x = 0;
        } else {
            windowParams.x = maxWidth;
        }
        windowManager.updateViewLayout(this, windowParams);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            iconView.setAlpha(1.0F);
        }
    }

    /**
     * Returns 0 until window parameters have been supplied.
     */
    public int getWindowX() {
        if (windowParams != null) {
            return windowParams.x;
        } else {
            return 0;
        }
    }

    /**
     * Without window parameters, falls back to 92 dp converted for the current activity, for
     * example 184 px at density 2.0.
     */
    public int getIconY() {
        int ret;
        if (windowParams != null) {
            Logger.d("y:" + windowParams.y);
            ret = windowParams.y;
        } else {
            ret = DisplayUtil.dip2px(SdkCore.getInstance().getActivity(), 92.0F);
            Logger.d("height:" + ret);
        }
        return ret;
    }

    /**
     * Clears whatever animation is on the icon image, including the click spin or the dim.
     */
    public void stopAnimation() {
        iconView.clearAnimation();
        animating = false;
    }

    /**
     * Clears the layout's slide-out animation; it runs at the start of every intercepted touch, so
     * a hidden icon comes back as soon as it is touched.
     */
    public void clearIconAnimation() {
        if (iconLayout.getAnimation() != null) {
            iconLayout.clearAnimation();
        }
    }

    /**
     * Dims the icon 3000 ms later via message 1.
     */
    public void scheduleDim() {
        this.handler.sendEmptyMessageDelayed(1, 3000);
    }

    /**
     * 初始化旋转动画
     */
    private void initSpinAnimation() {
        if (spinAnimation == null) {
            // One counter-clockwise turn from 359° to 0°, pivoting on the view's own centre (type
            // 1 is RELATIVE_TO_SELF, at 0.5). It lasts 800 ms, repeats without end (-1) and turns
            // at constant speed.
            spinAnimation = new RotateAnimation(
                    359.0F, 0.0F, 1, 0.5F, 1, 0.5F);
            spinAnimation.setInterpolator(new LinearInterpolator());
            spinAnimation.setDuration(800L);
            spinAnimation.setRepeatCount(-1);
        }
    }

    /**
     * True once the pointer has moved more than 12 px on either axis; for example, a down at (100,
     * 200) followed by (105, 213) gives dy = 13, so it counts as dragged.
     */
    private boolean isDragged() {
        return Math.abs(rawX - downRawX) > 12.0f || Math.abs(rawY - downRawY) > 12.0f;
    }

    /**
     * 移动图标
     */
    private void updatePosition() {
        // The window corner follows the finger minus the in-view offset, with y lifted a further
        // 60 px. For example, rawX 300 and downX 20 give x = 280, while rawY 500 and downY 30 give
        // y = 410.
        windowParams.x = (int) (rawX - downX);
        windowParams.y = (int) (rawY - downY) - 60;
        int maxWidth = IconController.getInstance().getScreenWidth();
        // Both branches move the window. Outside the band from 0 to screen width minus 90 px, the
        // spin is also stopped when the animating flag is set.
        if (windowParams.x > 0 && windowParams.x < (maxWidth - 90)) {
            applyParams(windowParams);
            windowManager.updateViewLayout(this, windowParams);
        } else {
            if (animating) {
                stopAnimation();
            }
            applyParams(windowParams);
            windowManager.updateViewLayout(this, windowParams);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result;
        clearIconAnimation();
        rawX = event.getRawX();
        // The status bar height is taken off both rawY and downRawY, so drag distance is measured
        // on one origin.
        rawY = event.getRawY() - getStatusBarHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The spin starts on every touch-down, even one that turns out to be a tap.
                iconView.startAnimation(spinAnimation);

                downX = event.getX();
                downY = event.getY();

                downRawX = event.getRawX();
                downRawY = event.getRawY() - getStatusBarHeight();

                if (edgeListener != null) {
                    IconController.getInstance().showEdge(edgeListener, true);
                }

                // Pending dim and hide are cancelled, so the icon stays fully visible while it is
                // held.
                handler.removeMessages(1);
                handler.removeMessages(-1);

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    iconView.setAlpha(1.0F);
                }
                break;

            case MotionEvent.ACTION_UP:
                stopAnimation();
                scheduleDim();
                if (edgeListener != null) {
                    IconController.getInstance().showEdge(edgeListener, false);
                    // The edge test uses raw screen coordinates without the status bar adjustment,
                    // unlike rawX/rawY.
                    int upX = (int) event.getRawX();
                    int upY = (int) event.getRawY();

                    if (edgeListener.getEdgeRect().contains(upX, upY)) {
                        closeIcon();
                    }
                }

                // After release the window always snaps to the left edge, wherever it was dropped.
                snapToEdge(true);
                result = true;
                // A negative rawX minus downX means the window's left edge was dragged off screen,
                // for example 10 minus 25 gives -15. That case hides at once and returns true,
                // which intercepts the gesture so the child gets a cancel and no click. Otherwise
                // the hide waits 10 s.
                if ((rawX - downX) < 0.0F) {
                    hideDelayed(0);
                    return result;
                }
                hideDelayed(10000);
                break;

            case MotionEvent.ACTION_MOVE:
                // Movement below the 12 px threshold is ignored, so a tap does not shift the
                // window or touch the edge target.
                if (isDragged()) {
                    updatePosition();

                    int moveX = (int) event.getRawX();
                    int moveY = (int) event.getRawY();

                    if (edgeListener.getEdgeRect().contains(moveX, moveY)) {
                        edgeListener.onEdgeTouched(true);
                    } else {
                        edgeListener.onEdgeTouched(false);
                    }
                }
        }

        // Down, move and ordinary up events fall through to the default intercept decision.
        result = super.onInterceptTouchEvent(event);
        return result;
    }

    @Override
    public void onClick(View v) {
        // A tap forwards to the floating menu, plays a single 300 ms spin and reports a click
        // stat.
        FloatingMenu.getInstance().onIconClick(false);
        playClickAnimation();
        IconStat.report("YSDK_Icon_CLICK_ICON", 0, "onClick", null);
    }

    /**
     * 播放点击旋转动画
     */
    private void playClickAnimation() {
        // A single turn that holds its end state (fillAfter) and reports its end to
        // ClickAnimationListener.
        RotateAnimation animation = new RotateAnimation(359.0F, 0.0F, 1, 0.5F, 1, 0.5F);
        animation.setRepeatCount(0);
        animation.setDuration(300L);
        animation.setFillAfter(true);
        animation.setAnimationListener(new ClickAnimationListener(this));
        iconView.setAnimation(animation);
        iconView.startAnimation(animation);
    }

    /**
     * Looks up the platform dimen named status_bar_height by name; it stays 0 if the resource is
     * absent.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                statusBarHeight = getResources()
                        .getDimensionPixelSize(resId);
            }
        }
        return statusBarHeight;
    }

    /**
     * Fades to half opacity over 300 ms and holds it through fillAfter; the view's alpha property
     * itself is left unchanged.
     */
    final void dimIcon() {
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.5F);
        animation.setDuration(300L);
        animation.setFillAfter(true);
        iconView.startAnimation(animation);
    }

    /**
     * Sets the real alpha to 0.5, then slides the layout 60% of its own width toward the left or
     * right. On a 1080 px screen, a window x below 540 slides left (-0.6), otherwise it slides
     * right.
     */
    final void hideToEdge() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            iconView.setAlpha(0.5F);
        }

        boolean isNearEdge = getWindowX() < IconController.getInstance().getScreenWidth() / 2;

        Animation animation = new TranslateAnimation(1, 0.0F, 1,
                isNearEdge ? -0.6F : 0.6F, 1, 0.0F, 1, 0.0F);
        animation.setDuration(300L);
        animation.setFillAfter(true);
        animation.setAnimationListener(new HideAnimationListener(this));
        iconLayout.startAnimation(animation);
    }

    /**
     * 关闭悬浮框
     */
    private void closeIcon() {
        // Hides the icon first, then sends the close request with a callback that holds this view.
        IconApi.getInstance().hideIcon();

        CloseIconCallback cb = new CloseIconCallback(this);
        IconRequestClient.getInstance().requestClose(cb);
    }
}
