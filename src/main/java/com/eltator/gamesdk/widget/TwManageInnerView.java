/*
 * Keeps the back stacks of TwStackInnerViewData pages for the SDK activity and navigates them.
 * getInnerViewStack picks the stack in use from mIndex: it looks the index up in mIntMap and uses
 * the resulting value to find a stack in mInnerViewStackMap, falling back to the shared
 * mInnerViewStack. showBackView pops a page and redisplays the new top through
 * TwPlatformPanelHelper, finishing the activity when the last page is popped. exit tears down
 * every structure. TwChangeCenterView holds the instance and forwards back and exit here.
 */
package com.eltator.gamesdk.widget;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.util.HashMap;
import java.util.Stack;

@SuppressLint("UseSparseArrays")
public class TwManageInnerView {
    private static final String TAG = "TwManageInnerView";
    /**
     * Maps an action to its global key; filled by addElement.
     */
    protected HashMap<Integer, Integer> mIntMap;

    /**
     * Stays -1 until setIndex; an index with no mapping resolves to the shared stack.
     */
    protected int mIndex = -1;
    protected HashMap<Integer, Stack<TwStackInnerViewData>> mInnerViewStackMap;
    protected Activity mActivity;
    protected Stack<TwStackInnerViewData> mInnerViewStack;
    protected TwPlatformPanelHelper mHelper;


    public TwManageInnerView(Activity comp, TwPlatformPanelHelper platform) {
        mActivity = comp;
        mHelper = platform;
        mIntMap = new HashMap<>();
        mInnerViewStackMap = new HashMap<>();
        mInnerViewStack = new Stack<>();
    }

    /**
     * 向HandlerChange中初始化一下数据
     *
     * @param action
     * @param key    全局 key
     */
    public void addElement(int action, int key) {
        mIntMap.put(action, key);
        // Registering the same action again replaces its stack with a new empty one, dropping its
        // pages.
        mInnerViewStackMap.put(action, new Stack<TwStackInnerViewData>());
    }

    public void exit() {
        // Only the top page is notified: executeListener(1) destroys its callbacks and informs its
        // invisible listener, then pause runs. After that every map and stack is nulled, so later
        // lookups return null and showBackView returns early.
        Stack<TwStackInnerViewData> stack = getInnerViewStack(mIndex);
        if (stack != null) {
            if (!stack.isEmpty()) {
                TwStackInnerViewData pop = stack.peek();
                pop.getFrameInnerView().executeListener(1);
                pop.getFrameInnerView().pause();
            }
        }
        if (mIntMap != null) {
            mIntMap.clear();
        }
        mIntMap = null;
        if (mInnerViewStackMap != null) {
            mInnerViewStackMap.clear();
        }
        mInnerViewStackMap = null;
        if (mInnerViewStack != null) {
            mInnerViewStack.clear();
        }
        mInnerViewStack = null;
        mActivity.finish();
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 当前显示界面
     */
    public TwFrameInnerView getCurrentContentView() {
        Stack<TwStackInnerViewData> stack = getInnerViewStack(mIndex);
        if (stack != null) {
            if (!stack.isEmpty()) {
                TwStackInnerViewData pop = stack.peek();
                return pop.getFrameInnerView();
            }
        }
        return null;
    }

    public TwPlatformPanelHelper getHelper() {
        return mHelper;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Example: after addElement(3, 7), getInnerViewStack(3) reads 7 from mIntMap and returns
     * mInnerViewStackMap.get(7), or the shared stack if no stack is stored under 7.
     */
    protected Stack<TwStackInnerViewData> getInnerViewStack(int in) {
        Stack<TwStackInnerViewData> stack = null;
        if (mInnerViewStackMap != null) {
            if (mIntMap.get(in) == null) {
                stack = mInnerViewStack;
            } else {
                int intValue = mIntMap.get(in);
                stack = mInnerViewStackMap.get(intValue);
                if (stack == null) {
                    stack = mInnerViewStack;
                }
            }
        } else {
            stack = mInnerViewStack;
        }
        return stack;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    /**
     * With two or more pages, pops the current one and shows the one below without animation and
     * with hashCode -1. With exactly one page, pops it and finishes the activity. An empty stack
     * does nothing.
     */
    public void showBackView() {
        Stack<TwStackInnerViewData> stack = getInnerViewStack(mIndex);
        if (stack == null) {
            return;
        } else if (stack.size() > 1) {
            stack.pop();
            TwStackInnerViewData pop = stack.peek();
            if (pop != null) {
                showView(pop, -1, false, 0);
            }
        } else if (stack.size() == 1) {
            stack.pop();
            mActivity.finish();
        }
    }

    protected void showView(final TwStackInnerViewData viewData, final int hashCode, final boolean animated, int flag) {
        // Returns early when TwChangeCenterView has no manager or the frame view has not been
        // inflated yet.
        if (TwChangeCenterView.getActivity() == null || mHelper == null || mHelper.getFrameView() == null) {
            return;
        }
        if (viewData == null
                || viewData.getFrameInnerView() == null) {
            return;
        }
        // The swap runs 10 ms later on the frame view's queue and checks the activity again, so a
        // teardown in that gap skips it.
        mHelper.getFrameView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TwChangeCenterView.getActivity() != null) {
                    mHelper.replaceFrameInnerContentView(viewData.getFrameInnerView(), animated, hashCode);
                }
            }
        }, 10);
    }
}
