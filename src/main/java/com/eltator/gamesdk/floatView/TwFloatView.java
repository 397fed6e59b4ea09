/*
 * Shows a draggable floating button in a PopupWindow over an activity. After about three seconds
 * with no interaction the button shrinks into a compact state tucked against the edge.
 * startFloatView must be called first: it stores the activity, inflates and shows the window, and
 * passes this window and its Handler to the shared TwFloatViewOntouch singleton. The touch
 * listener reports docking, restores and drags as Handler messages, and the Handler restarts or
 * cancels the shrink timer in response. The two classes share state through setters: this class
 * tells the listener whether the button is small or a popup is open, and the listener keeps the
 * vertical position mScreenY that this class reuses when it repositions the window.
 */
package com.eltator.gamesdk.floatView;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.eltator.gamesdk.dialog.TwUserCenterDialog;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 悬浮球
 */
public class TwFloatView extends PopupWindow {

    private Activity mContext;
    private View mFloatLayout;
    private ImageButton mFloatView;
    /**
     * Created lazily by getInstance; the Handler field below binds to the looper of the thread
     * that first calls getInstance.
     */
    private static TwFloatView mInstance;
    //计时计数
    private int mCnt;
    //用于计时
    private Timer mTimer;
    //自定义消息
    public static final int MSG_HIDE = 10002;   // 隐藏悬浮球
    public static final int MSG_CANCEL_TIMER = 10023; //取消计时
    public static final int MSG_SHOW = 10017; // 显示悬浮球
    public static final int MSG_INICIAL = 10021;  // 悬浮球复原状态
    public static final int MSG_PLAY = 10022; // 悬浮球停靠在右侧
    public static final int MSG_SMALL = 10024; // 标记弹出窗口已关闭
    public static final int MSG_POPMENU_SHOW = 10020; // 菜单弹出
    public static final int MSG_POPMENU_DISMISS = 10025; // 菜单关闭
    //左侧停靠设置常量
    private final int POSITIONLEFT = 10026;
    /**
     * POSITIONLEFT is also the left-dock message code, and TwFloatViewOntouch sends it as the
     * literal 10026, so both must change together.
     */
    private int mPosition = POSITIONLEFT;
    // 是否是第一次启动，避免在登录后再次触发计时器
    private boolean mIsFirLogin = true;
    // 父容器视图
    private View mParentView;
    // 是否显示弹出窗口
    private boolean mIsPopMenuShow;
    // 是否是靠右显示
    private boolean isPopInRight = false;

    public TwFloatView() {
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * constructed the instance, and every case that touches views depends on that being the UI
     * thread. The check after the switch cancels the timer while the menu is open, so docking or
     * restore messages cannot restart the shrink countdown under an open menu.
     */
    private Handler mHandler = new Handler(){
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INICIAL:  // 悬浮球原状态
                    Drawable drawable = mContext.getResources().getDrawable(TwUtils.addRInfo("drawable", "eltator_toolbar_normalbtn"));
                    mFloatView.setBackground(drawable);
                    // A right-docked button moves back to screenWidth minus its full width, which
                    // undoes the partial tuck applied by the timer. For example, a 162 px button
                    // on a 1080 px screen goes back to x 918; a left-docked button stays at x 0.
                    if (isPopInRight) {
                        TwFloatView.this.update((int) TwUtils.getScreenWidth(mContext) - TwFloatView.this.getContentView().getWidth(), TwFloatViewOntouch.getInstance().mScreenY, -1, -1);
                    }
                    mIsFloatViewSmall = false;
                    // Clearing the listener's flag makes the next touch down start a drag instead
                    // of another restore.
                    TwFloatViewOntouch.getInstance().setIsFloatSmall(false);
                    startTimer();
                    break;
                case MSG_CANCEL_TIMER:   // 取消计时
                    cancelTimer();
                    break;
                case MSG_SMALL:      // 标记弹出窗口已关闭
                    TwFloatViewOntouch.getInstance().setIsPopShow(false);
                    break;
                case MSG_HIDE:      // 隐藏
                    mFloatLayout.setVisibility(View.GONE);
                    break;
                case MSG_SHOW:      // 显示
                    // A button that is still compacted keeps its look; the countdown restarts only
                    // for a full-size button.
                    if (!mIsFloatViewSmall) {   // 未全透明化
                        startTimer();
                    }
                    mFloatLayout.setVisibility(View.VISIBLE);
                    TwFloatViewOntouch.getInstance().setIsPopShow(false);
                    break;
                case MSG_POPMENU_SHOW:      // 菜单弹出
                    mIsPopMenuShow = true;
                    TwFloatViewOntouch.getInstance().setIsPopShow(true);
                    cancelTimer();
                    break;
                case MSG_POPMENU_DISMISS:       // 菜单关闭
                    mIsPopMenuShow = false;
                    TwFloatViewOntouch.getInstance().setIsPopShow(false);
                    startTimer();
                    break;
                case POSITIONLEFT:  // 左侧显示
                    isPopInRight = false;
                    startTimer();
                    break;
                case MSG_PLAY:      // 靠右侧
                    isPopInRight = true;
                   startTimer();
                    break;
                default:
                    break;
            }
            if (mIsPopMenuShow) {
                cancelTimer();
            }
        };
    };

    public static TwFloatView getInstance() {
        if (mInstance == null) {
            mInstance = new TwFloatView();
        }
        return mInstance;
    }

    // 初始化
    private void initView() {
        mFloatLayout = LayoutInflater.from(mContext).inflate(TwUtils.addRInfo("layout", "eltator_service_floatwindow"), null, false);
        mFloatView = (ImageButton) mFloatLayout.findViewById(TwUtils.addRInfo("id", "img_floatwindows"));
        // The first child of the activity's decor view is used only as the anchor for
        // showAtLocation.
        mParentView = ((ViewGroup)mContext.getWindow().getDecorView()).getChildAt(0);
        TwFloatViewOntouch.getInstance().setTwFloatViewOntouch(mContext,mHandler,this);
        mFloatView.setOnTouchListener(TwFloatViewOntouch.getInstance());
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a compacted button never reach here: the listener consumes their touch
                // down and sends MSG_INICIAL instead, so the first tap restores the button and a
                // later tap opens the dialog.
                if (!mIsFloatViewSmall) {
                    new TwUserCenterDialog().show(mContext.getFragmentManager(), "twUserCenterDialog");
                }
            }
        });
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mFloatLayout);
        showPop();
    }

    private boolean mIsFloatViewSmall;

    // 取消计时
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Reset so the next countdown starts from zero.
        mCnt = 0;
    }

    // 开始计数器
    private void startTimer() {
        TwFloatViewOntouch.getInstance().setIsFloatSmall(false);
        mCnt = 0;
        if (mTimer != null) {
            mTimer.cancel();    // 先停止计时器，防问题
        }
        // The very first call in the process only clears the flag. Later calls mark the listener's
        // timer as running, so the next drag move cancels it once.
        if (!mIsFirLogin) {
            TwFloatViewOntouch.getInstance().isStartTimer(true);
        } else {
            mIsFirLogin = false;
        }
        mTimer = new Timer();
        // Ticks every 100 ms starting at once, with the first tick setting mCnt to 1. Tick 28
        // (about 2.7 s) marks the listener small so that a touch down restores the button. Tick 30
        // (about 2.9 s) compacts it. Ticks run on the Timer thread, which is why the view changes
        // are posted to the button.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCnt++;
                if (mCnt == 28) {
                    TwFloatViewOntouch.getInstance().setIsFloatSmall(true);
                }
                if (mCnt >= 30) {
                    mFloatView.post(new Runnable() {
                        @Override
                        public void run() {
                            mFloatView.setBackgroundResource(TwUtils.addRInfo("drawable", "eltator_toolbar_normalbtn_left"));
                            if (isPopInRight) {
                                getContentView().measure(0,0);
                                // The content is re-measured, then shifted so only 80/162 of its
                                // width stays on screen. For example, width 162 on a 1080 px
                                // screen gives 1080 - 162*80/162 = 1000, leaving 80 px visible.
                                TwFloatView.this.update((int) TwUtils.getScreenWidth(mContext) - TwFloatView.this.getContentView().getWidth()*80/162, TwFloatViewOntouch.getInstance().mScreenY, -1, -1);
                            }
                        }
                    });
                    // Stops further ticks once compacted; Timer allows cancel from inside its own
                    // task.
                    cancelTimer();
                }
            }
        }, 0,100);
    }

    // 销毁悬浮球
    public void onDestroyFloatView() {
        if (isShowing()) {
            dismiss();
        }
        // Also resets the listener's stored coordinates, so the next drag measures from zero
        // offsets.
        mPosition = POSITIONLEFT;
        TwFloatViewOntouch.getInstance().setIsPopShow(false);
        TwFloatViewOntouch.getInstance().onDestory();
        cancelTimer();
    }
    // 悬浮球不可见
    public void ondismiss() {
        // Only the button is hidden; the window stays showing and the timer is untouched.
        if (mFloatView != null) {
            mFloatView.setVisibility(View.INVISIBLE);
        }
    }
    // 悬浮球重新显示
    public void resumePop() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Call on the UI thread before anything reads mContext or mFloatView. Each call inflates a
     * fresh layout and shows the window again.
     */
    public void startFloatView(Activity activity) {
        mContext = activity;
        initView();
        startTimer();
    }

    // 显示PopupWindow
    public void showPop() {
        Log.i("eltator", "showPop");
        if (mParentView == null && isShowing()) {
            return;
        }
        // From Android 7.0 on, LEFT|TOP anchors the offsets at the top-left corner, in line with
        // the absolute y the listener reads with getLocationOnScreen on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            showAtLocation(mParentView, Gravity.LEFT,0, 0);
        } else {
            showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP,0, 0);
        }
    }
}
