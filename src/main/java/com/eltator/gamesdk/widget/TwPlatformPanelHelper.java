/*
 * Builds the frame that hosts SDK pages and keeps it up to date. init inflates the frame layout
 * once and looks up the title bar, the content container and the service text. It also adds an
 * invisible, indeterminate progress bar as a separate window through WindowManager, which destory
 * removes. replaceFrameInnerContentView swaps the page in the content container, initialises and
 * resumes it, then refreshes the title bar from that page's fields. getCurrentInnerContent treats
 * the container as holding exactly one page.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * 功能:SDK插件化界面插件展示
 *
 */
public class TwPlatformPanelHelper implements View.OnClickListener {

    private static final String TAG = "TwPlatformPanelHelper";

    private TwTitleBar mTitleBar;
    /**
     * Holds the current page, placed there by replaceFrameInnerContentView.
     */
    private RelativeLayout mRelativeLayout;
    private View mFrameView;
    private volatile WindowManager mWindowManager;
    private TextView mServiceTelTv;
    private Context mContext;

    private volatile ProgressBar mProgressBar;

    /**
     * A hidden title hides the whole bar. Otherwise each button is shown or hidden by its own
     * flag, and both buttons share the page's single click listener.
     */
    private void changeTitleBar(TwFrameInnerView frameInner) {
        if (!frameInner.isTitleVisible) {
            mTitleBar.setVisibility(View.GONE);
        } else {
            mTitleBar.setVisibility(View.VISIBLE);
            if (!frameInner.isTitleLeftVisible) {
                mTitleBar.setLeftButton(false, null, null);
            } else {
                mTitleBar.setLeftButton(true, frameInner.mTitleLeftBtnText, frameInner.mOnclickListener);
            }
            mTitleBar.setText(frameInner.mTitleText);
            if (!frameInner.isTitleRightVisible) {
                mTitleBar.setRightButton(false, null, null);
            } else {
                mTitleBar.setRightButton(true, frameInner.mTitleRightBtnText, frameInner.mOnclickListener);
            }
        }
    }

    protected void changeTitleAndBottom() {
        // An empty container hides the bar; with more than one child getCurrentInnerContent is
        // null and the bar is left unchanged.
        if (mRelativeLayout.getChildCount() <= 0) {
            this.mTitleBar.setVisibility(View.GONE);
        } else {
            TwFrameInnerView frameInner = getCurrentInnerContent();
            if (frameInner != null) {
                changeTitleBar(frameInner);
            }
        }
    }

    /**
     * 移除加在 WindowManager 上的进度条
     */
    public void destory() {
        // Must follow init, the only place that sets mWindowManager and mProgressBar; afterwards
        // the progress bar is null.
        mWindowManager.removeView(mProgressBar);
        mProgressBar = null;
    }

    /**
     * Turns the first occurrence of the fixed key into a tappable tel: link with a color span.
     * Null text, empty text or text without the key leaves the view untouched.
     */
    protected void getContactInfoText(TextView view, String contract) {
        if (contract == null || contract.length() < 1) {
            return;
        }
        String key = "4000000000";
        int indexOf = contract.indexOf(key);
        if (indexOf == -1) {
            return;
        }
        SpannableString content = new SpannableString(contract);
        URLSpan contract_Phone = new URLSpan("tel:" + key);
        // Both spans cover [indexOf, indexOf + length), e.g. the key at index 7 with length 10
        // spans characters 7 to 16.
        content.setSpan(contract_Phone, indexOf, key.length() + indexOf, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setSpan(new ForegroundColorSpan(Color.rgb(0xf6, 0xa8, 0x88)), indexOf, key.length() + indexOf, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(content);
        // LinkMovementMethod is what makes the URLSpan respond to taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * @return null 表示，没有 内容，否则为现实内容
     */
    public TwFrameInnerView getCurrentInnerContent() {
        // Any child count other than exactly one gives null.
        if (1 == mRelativeLayout.getChildCount()) {
            return (TwFrameInnerView) mRelativeLayout.getChildAt(0);
        }
        return null;
    }

    public View getFrameView() {
        return mFrameView;
    }

    @SuppressWarnings("deprecation")
    public void init(Context comp) {
        this.mContext = comp;
        // Inflation, lookups and the progress window happen only on the first call; later calls
        // just update mContext and set the service text again.
        if (mFrameView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            Log.i("test","1");
            mFrameView = inflater.inflate(TwUtils.addRInfo("layout","eltator_frame"), null);
            Log.i("test","2");
            mTitleBar = (TwTitleBar) mFrameView.findViewById(TwUtils.addRInfo("id","eltator_titlepanel"));
            Log.i("test","3");
            mRelativeLayout = (RelativeLayout) mFrameView.findViewById(TwUtils.addRInfo("id","eltator_content"));
            // The overlay wraps its content and is neither focusable nor touchable, so input
            // passes to the windows beneath it.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);

            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleLarge);
            mProgressBar.setIndeterminate(true);
            // Starts invisible, and nothing in this class makes it visible.
            mProgressBar.setVisibility(View.INVISIBLE);
            mProgressBar.setIndeterminateDrawable(mProgressBar.getContext().getResources()
                    .getDrawable(TwUtils.addRInfo("drawable","eltator_progress_large")));
            mWindowManager.addView(mProgressBar, params);
            mServiceTelTv = (TextView) mFrameView.findViewById(TwUtils.addRInfo("id","eltator_frame_service_tel"));
        }

        String info = "客服热线 : 4000000000";
        getContactInfoText(mServiceTelTv, info);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Order matters: setmHelper comes before initView so initChildView can reach the helper,
     * resumeView runs once the page is attached, and the title refresh comes last because it reads
     * the now-current child.
     */
    public void replaceFrameInnerContentView(TwFrameInnerView frameInner, boolean animated, int hashCode) {
        if (getCurrentInnerContent() != null) {
            // Clears the container only when it holds exactly one page.
            mRelativeLayout.removeAllViews();

        }
        if (frameInner == null) {
            return;
        }
        frameInner.setmHelper(this);
        frameInner.initView();
        mRelativeLayout.addView(frameInner.getInstanceView(), new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        frameInner.resumeView(animated, hashCode);
        changeTitleAndBottom();
    }
}
