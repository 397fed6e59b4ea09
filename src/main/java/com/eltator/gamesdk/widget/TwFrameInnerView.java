/*
 * Abstract base for each page shown inside the SDK frame. A subclass supplies its layout through
 * getBaseView, sets its fields in initVariable and wires child views in initChildView. initView
 * calls these once and wraps the layout in a ScrollView unless isScrollView is false.
 * TwPlatformPanelHelper reads the title fields after each page switch, and resumeView forwards to
 * the subclass resume, forcing animation on the first show. The class also keeps a list of tagged
 * TwCallbackListener entries that are destroyed when they are replaced or removed, or when
 * executeListener receives 1.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.eltator.gamesdk.log.Log;

import java.util.Vector;

/**
 * 功能:SDK显示内容继承者
 *
 */
public abstract class TwFrameInnerView extends LinearLayout {
	private static String TAG = "TwFrameInnerView";
	public interface OnInvisibleListener {
		public void onInvisible(int mode);
	}

	public interface OnUpdateContentOuterFrameListener {
		public void onFrameShow();

		public void onFrameHide();

		public void onFrameStateChanged(boolean visible);
	}

	/**
	 * Mode values run from 1 to 5; MODE_NONE is 0 and MODE_DEFAULT equals MODE_ONE.
	 */
	public final static int MODE_ONE = 1;
	public final static int MODE_TWO = MODE_ONE + 1;
	public final static int MODE_THREE = MODE_TWO + 1;
	public final static int MODE_FOUR = MODE_THREE + 1;
	public final static int MODE_FIVE = MODE_FOUR + 1;

	public final static int MODE_NONE = 0;
	public final static int MODE_DEFAULT = MODE_ONE;

	public final static int FLAG_NONE = 0;
	public final static int FLAG_DEFAULT = FLAG_NONE;

	protected String mTitleText;
	protected String mTitleLeftBtnText;
	protected String mTitleRightBtnText;
	protected android.view.View.OnClickListener mOnclickListener;
	protected int status = FLAG_DEFAULT;

	protected boolean isTitleVisible = false;
	protected boolean isTitleLeftVisible = false;
	protected boolean isTitleRightVisible = false;
	/**
	 * Read in initView only after getBaseView and initVariable have run, so a subclass may change
	 * it in either one.
	 */
	protected boolean isScrollView = true;

	private OnInvisibleListener mOnInvisibleListener;
	/**
	 * Created on the first add; null means no listener was ever added.
	 */
	private Vector<TwCallback> mCallbackVector;
	/**
	 * Keeps the layout from being built more than once, even though the helper calls initView on
	 * every page switch.
	 */
	private boolean viewInitialized = false;

	/**
	 * False until the first resumeView, which uses it to force animation on the first show.
	 */
	private boolean resumed = false;

	protected abstract View getBaseView(LayoutInflater inflater);

	protected abstract void initChildView(View childView);

	protected abstract void initVariable();

	public TwFrameInnerView(Context context) {
		super(context);
	}

	public TwFrameInnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * With execute_current_destory true the tag stays unique: every entry with the same tag is
	 * destroyed and removed before the new one is added. With false the call delegates to
	 * AddCallBackListenerNoSingle, which allows duplicates. A null listener returns null and
	 * changes nothing.
	 */
	public final TwCallbackListener<?> AddCallBackListener(int tag, TwCallbackListener<?> callBackListener, boolean execute_current_destory) {
		if (execute_current_destory) {
			if (callBackListener != null) {
				if (mCallbackVector == null) {
					mCallbackVector = new Vector<>();
				}
				TwCallback wdCallBack;
				for (int i = 0, l = mCallbackVector.size(); i < l; i++) {
					wdCallBack = mCallbackVector.elementAt(i);
					if (wdCallBack.mTag == tag) {
						wdCallBack.mCallbackListener.destroy();
						mCallbackVector.remove(i);
						// Stepping i and l back after a removal keeps the loop from skipping the
						// element that shifts into slot i.
						i--;
						l--;
					}
				}
				mCallbackVector.add(new TwCallback(tag, callBackListener));
				return callBackListener;
			} else {
				return null;
			}
		} else {
			return AddCallBackListenerNoSingle(tag, callBackListener);
		}
	}

	public final TwCallbackListener<?> AddCallBackListenerNoSingle(int tag, TwCallbackListener<?> callBackListener) {
		if (callBackListener == null) {
			return null;
		}
		if (mCallbackVector == null) {
			mCallbackVector = new Vector<>();
		}
		mCallbackVector.add(new TwCallback(tag, callBackListener));
		return callBackListener;
	}

	public final void executeCallback() {
		if (mCallbackVector != null) {
			// Destroys listeners from the newest to the oldest, then empties the vector and keeps
			// it for reuse.
			for (int i = mCallbackVector.size() - 1; i >= 0; i--) {
				mCallbackVector.get(i).mCallbackListener.destroy();
			}
			mCallbackVector.clear();
		}
	}

	/**
	 * Mode 1 also destroys every callback; any mode is then passed on to the invisible listener if
	 * one is set.
	 */
	public void executeListener(int hashCode) {
		if (hashCode == 1) {
			executeCallback();
		}
		if (mOnInvisibleListener != null) {
			mOnInvisibleListener.onInvisible(hashCode);
		}
	}

	public final TwCallbackListener<?> getCallBackListenerByTag(int tag) {
		if (mCallbackVector != null) {
			// Scans from the end, so with duplicate tags the most recently added listener is
			// returned.
			for (int i = mCallbackVector.size() - 1; i >= 0; i--) {
				if (mCallbackVector.elementAt(i).mTag == tag) {
					return mCallbackVector.get(i).mCallbackListener;
				}
			}
			return null;
		}
		return null;
	}

	protected String getFormatTitle(int resid) {
		// Puts the resolved string resource into a fixed title prefix.
		return String.format("支付中心 - %1$s", getContext().getString(resid));
	}

	public TwFrameInnerView getInstance(int key) {
		return this;
	}

	public View getInstanceView() {
		return this;
	}

	public TwPlatformPanelHelper getmHelper() {
		return mHelper;
	}

	public void initView() {
		if (!viewInitialized) {
			viewInitialized = true;
			Context context = super.getContext();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// If this returns null, initVariable and initChildView are skipped and nothing is
			// added, but viewInitialized is already true, so later calls do not try again.
			View baseView = getBaseView(inflater);
			if (baseView != null) {
				initVariable();
				// The same MATCH_PARENT, weight-1 params are used for the layout and for its
				// scroll wrapper.
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f);
				baseView.setLayoutParams(layoutParams);
				if (!isScrollView) {
					addView(baseView);
				} else {
					ScrollView scrollView = new ScrollView(context);
					// Fill viewport lets short content still stretch to the full height of the
					// scroll view.
					scrollView.setFillViewport(true);
					scrollView.setFadingEdgeLength(0);
					scrollView.setLayoutParams(layoutParams);
					addView(scrollView);
					scrollView.addView(baseView);
				}
				initChildView(baseView);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is consumed (returns true); other keys return false so default
		// handling continues.
		boolean bReturn = keyCode == KeyEvent.KEYCODE_BACK; // 其他键(如音量)交给默认处理
		if (keyCode == KeyEvent.KEYCODE_BACK){
			TwChangeCenterView.back(getContext());
		}
		Log.i("WdFrameInnerContent", "onKeyDown-----");
		return bReturn;
	}
	protected void pause() {
		Log.i("WdFrameInnerContent", "pause");
	}

	public boolean getIsPortrait() {
		return mIsPortrait;
	}

	/**
	 * Destroys and removes every entry with the tag, and returns the listener of the last-added
	 * match, which is found first when scanning backwards.
	 */
	public final TwCallbackListener<?> removeCallBackListenerByTag(int tag) {
		TwCallbackListener<?> back = null;
		if (mCallbackVector == null) {
			return back;
		}
		for (int i = mCallbackVector.size() - 1; i >= 0; i--) {
			if (mCallbackVector.elementAt(i).mTag == tag) {
				if (back == null) {
					back = mCallbackVector.get(i).mCallbackListener;
				}
				mCallbackVector.get(i).mCallbackListener.destroy();
				mCallbackVector.remove(i);
			}
		}
		return back;
	}

	protected abstract void resume(boolean animated, int hashCode);

	/**
	 * The first call always animates, e.g. resumeView(false, h) gives resume(true, h); later calls
	 * pass the flag through unchanged.
	 */
	public void resumeView(boolean animated, int hashCode) {
		if (!animated && !resumed) {
			animated = true;
		}
		resumed = true;
		resume(animated, hashCode);
	}

	public void setIsPortrait(boolean istIsPortrait) {
		this.mIsPortrait = istIsPortrait;
	}

	public void setmHelper(TwPlatformPanelHelper mFramePanelHelper) {
		this.mHelper = mFramePanelHelper;
	}

	/**
	 * Set by TwPlatformPanelHelper before it calls initView, so subclasses can use it in
	 * initChildView.
	 */
	protected TwPlatformPanelHelper mHelper;
	private boolean mIsPortrait;
}
