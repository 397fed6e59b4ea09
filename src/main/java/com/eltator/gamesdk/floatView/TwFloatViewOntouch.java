/*
 * Turns touch gestures on the floating button into window moves and messages for TwFloatView. A
 * touch down on a compacted button only requests a restore and blocks dragging until the finger
 * lifts. Otherwise, each move places the PopupWindow at the finger's raw offset added to the last
 * docked position. On lift the window snaps to the nearer horizontal edge and the matching dock
 * message is sent. The return value then decides whether the button's click fires.
 * setTwFloatViewOntouch must run before any touch, because the handler and window are used without
 * null checks.
 */
package com.eltator.gamesdk.floatView;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * 处理悬浮球触摸事件
 */

public class TwFloatViewOntouch implements View.OnTouchListener{

    private Context mContext;

    private Handler mHander;
    // 悬浮球
    private TwFloatView mFloatLayout;
    // 用于触屏时获取初始坐标
    private int lastX,lastY;
    // 用于移动后获取当前坐标
    private int dx,dy;
    // 记录每次移动结束后悬浮球停泊的X轴位置
    private int mScreenX;
    // 记录每次移动结束后悬浮球停泊的Y轴位置
    public int mScreenY;
    // 判断悬浮球是否缩小
    private boolean mIsFloatSmall = false;
    // 判断弹出窗口是否弹出
    private boolean mIsPopShow = false;
    // 判断计时器是否已开始
    private boolean mIsStartTimer = false;
    private static TwFloatViewOntouch instance;

    public TwFloatViewOntouch() {

    }

    public static TwFloatViewOntouch getInstance() {
        if (instance == null) {
            instance = new TwFloatViewOntouch();
        }
        return instance;
    }

    public void setTwFloatViewOntouch(Context context, Handler handler, TwFloatView floatView) {
        mHander = handler;
        mFloatLayout = floatView;
        mContext = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mIsFloatSmall) {    // 已透明化
                    // 触屏还原为最开始的状态
                    Message message = mHander.obtainMessage();
                    message.what = TwFloatView.MSG_INICIAL;
                    message.obj = false;
                    mHander.sendMessage(message);
                    Log.i("eltator","samll icon , interreupt");
                    mIsSendMsg = false;
                    return true;
                }
                // 手指触屏时，记录初始坐标
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                // android 7.0以上机型需要记录悬浮球坐标
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Re-reads the real on-screen y so the drag starts where the window actually
                    // is. dy keeps that y for a lift without moves.
                    mFloatLayout.getContentView().getLocationOnScreen(location);
                    mScreenY = location[1];
                    dy = mScreenY;
                }
                break;
            case MotionEvent.ACTION_MOVE:

                // Cancels at most once for each timer start, since only startTimer sets the flag
                // again.
                if (mIsStartTimer) {    // 计时中则取消计时
                    Message msg = mHander.obtainMessage();
                    msg.what = TwFloatView.MSG_CANCEL_TIMER;
                    mHander.sendMessage(msg);
                    Log.i("eltator","timer start");
                    mIsStartTimer = false;
                }

                if (!mIsSendMsg) {  // 防止缩小状态下触屏还是处于MOVE状态
                    Log.i("eltator","not sendmsg, interupt");
                    return false;
                }

                if (mIsPopShow) {   // 若弹出窗口显示
                    Log.i("eltator","pop is showing, interupt");
                    return false;
                }
                // 记录移动后的坐标
                dx = (int)event.getRawX() - lastX + mScreenX;
                dy = (int)event.getRawY() - lastY + mScreenY;

                Log.i("eltator","dx="+dx+"----dy="+dy);
                // 避免悬浮球出现在statusbar中
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mFloatLayout.getContentView().measure(0,0);
                    // For example, content height 100 gives half height 50: dy 30 is snapped to 0,
                    // and on a 1920 px screen any dy above 1820 is clamped to 1820.
                    int height = mFloatLayout.getContentView().getHeight() / 2;
                    if (dy < height) {
                        dy = 0;
                    }
                    if (dy > TwUtils.getScreenHeight(mContext) - 2 * height) {
                        dy = (int) (TwUtils.getScreenHeight(mContext) - 2 * height);
                    }
                }
                mFloatLayout.update(dx,dy,-1,-1);
                break;
            case MotionEvent.ACTION_UP:
                // Re-enables moves for the next gesture, including after a down that only restored
                // the button.
                mIsSendMsg = true;

                // Below 7.0, dy changes only on moves, so a plain tap keeps the previous drag's y.
                mScreenY = dy;

                Message msgStatus = mHander.obtainMessage();
                // 靠边停泊
                msgStatus = floatViewToGo(mFloatLayout.getContentView(), event, msgStatus);

                // The gesture counts as a tap when the finger moved under 10 px on both axes;
                // returning false then lets onClick run. Taps and drags both send the dock
                // message, so the shrink timer restarts either way.
                if (Math.abs((int)event.getRawX() - lastX) < 10 && Math.abs((int)event.getRawY() - lastY) < 10) { // 是否单击
                    msgStatus.obj = false;
                    mHander.sendMessage(msgStatus);
                    return false;
                } else {
                    msgStatus.obj = true;
                    mHander.sendMessage(msgStatus);
                    return true;
                }
        }
        return false;
    }

    // 记录floatView 靠边的坐标
    private int[] location = new int[2];
    //悬浮球靠边的坐标
    private Message floatViewToGo(View view, MotionEvent event, Message msg) {
        view.getLocationOnScreen(location);
        // Shift binds tighter than <, so the left edge is compared with half the screen width. For
        // example, on a 1080 px screen x 539 docks left and x 540 docks right.
        if (location[0] < (int) TwUtils.getScreenWidth(mContext) >> 1) {  // 是否靠左
            mScreenX = 0;
            mFloatLayout.update(mScreenX, mScreenY, -1, -1);
            // This literal equals TwFloatView's POSITIONLEFT.
            msg.what = 10026; // 左侧停靠
        } else {    // 靠右
            mFloatLayout.getContentView().measure(0,0);
            mScreenX = (int)TwUtils.getScreenWidth(mContext) - mFloatLayout.getContentView().getWidth();
            mFloatLayout.update(mScreenX, mScreenY, -1, -1);
            msg.what = TwFloatView.MSG_PLAY;
        }
        return msg;
    }

    // 设置计时器是否已开始
    public void isStartTimer(boolean isStartTimer) {
        mIsStartTimer = isStartTimer;
    }

    /**
     * False from a touch down on a compacted button until the next lift.
     */
    private boolean mIsSendMsg = true;

    public void setIsFloatSmall(boolean isFloatSmall) {
        mIsFloatSmall = isFloatSmall;
    }

    public void setIsPopShow(boolean isPop) {
        mIsPopShow = isPop;
    }

    // 结束悬浮球，重置坐标
    public void onDestory() {
        lastX = lastY = 0;
        dx = dy = 0;
        mScreenX = 0;
        mScreenY = 0;
    }
}
