/*
 * Gives the rest of the SDK static access to one TwManageInnerView and to a map of TwTransferInfo
 * keyed by integer. Through them it exposes the current activity, its intent, the stack index and
 * the screen orientation, and it forwards back and exit requests to the manager. Nothing works
 * until init receives a manager; until then, and after init(null), the accessors return null, -1
 * or true and back and exit do nothing. This class only reads and removes map entries, and
 * init(null) also clears and drops the map.
 */
package com.eltator.gamesdk.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;

import com.eltator.gamesdk.log.Log;

import java.util.HashMap;

/**
 * 此类的变量全部是static
 * 在完全退出登录后，在设置为null
 * <p/>
 */
@SuppressLint("UseSparseArrays")
public class TwChangeCenterView {
    public static final String INTENT_ACCOUNT = "intent_account";
    public static final String INTENT_VIEW = "intent_view";
    public static final String INTENT_CATEGORY = "intent_category";
    public static final String INTENT_CONTROL_CENTER = "intent_control_center";

    private static final String TAG = "TwChangeCenterView";
    /**
     * The active manager; every static method here checks it for null before using it.
     */
    protected static TwManageInnerView mHandleChanges;
    protected static HashMap<Integer, TwTransferInfo> mHashMap;

    /**
     * Hides the soft keyboard first so it does not stay over the page, then asks the manager to
     * pop its current stack.
     */
    public static void back(Context context) {
        if (mHandleChanges != null) {
            initSoftInput();
            mHandleChanges.showBackView();
        }
    }

    /**
     * 退出SDK整个工作流程
     */
    public static void exitPlatform() {
        if (mHandleChanges == null) {
            Log.i(TAG, "mHandleChanges= null");
            return;
        }
        mHandleChanges.exit();
    }

    public static Activity getActivity() {
        return mHandleChanges == null ? null : mHandleChanges.getActivity();
    }

    public static Intent getIntent() {
        return mHandleChanges == null ? null : mHandleChanges.getActivity().getIntent();
    }

    /**
     * Returns -1 with no manager, the same value a fresh manager holds before setIndex.
     */
    public static int getStackIndex() {
        return mHandleChanges == null ? -1 : mHandleChanges.getIndex();
    }

    public static TwTransferInfo getTransferInfo(int index) {
        return mHashMap == null ? null : mHashMap.get(index);
    }

    /**
     * Passing null is the teardown path: the transfer map is cleared and released, while a
     * non-null handle leaves the map untouched.
     */
    public static void init(TwManageInnerView handle) {
        mHandleChanges = handle;
        if (mHandleChanges == null) {
            if (mHashMap != null) {
                mHashMap.clear();
                mHashMap = null;
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void initSoftInput() {
        // Uses the window token of the helper's frame view, so the helper must already have
        // inflated that view.
        if (mHandleChanges != null) {
            ((InputMethodManager) mHandleChanges.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(mHandleChanges.getHelper().getFrameView().getWindowToken(), 0);
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isPortrait() {
        // Defaults to true with no manager; otherwise height is compared with width, e.g. h=1920,
        // w=1080 gives portrait, and a square display (h == w) counts as landscape.
        boolean mIsPortrait = true;
        if (mHandleChanges != null) {
            @SuppressWarnings("deprecation") Display display = mHandleChanges.getActivity().getWindow().getWindowManager().getDefaultDisplay();
            int h = display.getHeight();
            int w = display.getWidth();
            Log.i(TAG, "isPortrait: h->" + h + "|w->" + w);
            if (h > w) {
                mIsPortrait = true;
            } else {
                mIsPortrait = false;
            }
        }
        return mIsPortrait;
    }

    /**
     * Clears the entry's inner map before removing it; an index with no entry is logged, the map
     * stays unchanged and null is returned.
     */
    public static TwTransferInfo removeTransferInfo(int in) {
        TwTransferInfo transferInfo = null;
        if (mHashMap != null) {
            TwTransferInfo info = mHashMap.get(in);
            if (info != null) {
                info.clearMap();
                transferInfo = mHashMap.remove(in);
            } else {
                Log.i(TAG, "removeTransferInfo: remove null");
            }
        }
        return transferInfo;
    }
}
