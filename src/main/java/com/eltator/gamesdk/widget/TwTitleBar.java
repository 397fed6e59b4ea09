/*
 * A title bar built in code: each constructor calls init, which adds a left button, a right button
 * and a centered single-line title, styled through resources resolved by TwUtils.addRInfo. The
 * title sits in a container laid out between the two buttons with RIGHT_OF and LEFT_OF rules on
 * their ids, so it takes the space between them. TwPlatformPanelHelper drives the bar through
 * setLeftButton, setRightButton and setText.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

public class TwTitleBar extends RelativeLayout {
    public TwTitleBar(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public TwTitleBar(Context context) {
        super(context);
        init();
    }

    public TwTitleBar(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    private Button mLeftBtn, mRightBtn;
    private TextView mTextView;

    private void init() {
        // The bar background comes from a drawable resolved at runtime by name.
        setBackgroundResource(TwUtils.addRInfo("drawable","eltator_title_bg"));
        Context comp = super.getContext();

        mLeftBtn = new Button(comp);
        // The center container's RIGHT_OF rule refers to this id, so the button must keep it.
        mLeftBtn.setId(TwUtils.addRInfo("id","eltator_title_left_btn_id"));
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
        // The left margin is 10dp converted to pixels.
        layoutParams1.setMargins(TwUtils.dip2px(comp, 10), 0, 0, 0);
        addView(mLeftBtn, layoutParams1);
        // The size is given in pixels after a dp conversion, so it scales with density like 16dp
        // and is not affected by the user's font scale.
        mLeftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, TwUtils.dip2px(comp, 16));
        mLeftBtn.setTextColor(Color.WHITE);

        mLeftBtn.setBackgroundResource(TwUtils.addRInfo("drawable","eltator_title_back_bg"));
        mLeftBtn.setGravity(Gravity.CENTER);

        mRightBtn = new Button(comp);
        // The center container's LEFT_OF rule refers to this id.
        mRightBtn.setId(TwUtils.addRInfo("id","eltator_title_right_btn_id"));
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.setMargins(0, 0, TwUtils.dip2px(comp, 10), 0);
        addView(mRightBtn, layoutParams2);
        mRightBtn.setTextColor(Color.WHITE);
        mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, TwUtils.dip2px(comp, 16));

        mRightBtn.setBackgroundResource(TwUtils.addRInfo("drawable","eltator_title_right"));

        RelativeLayout centerLayout = new RelativeLayout(comp);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams3.addRule(RelativeLayout.RIGHT_OF, TwUtils.addRInfo("id","eltator_title_left_btn_id"));
        layoutParams3.addRule(RelativeLayout.LEFT_OF, TwUtils.addRInfo("id","eltator_title_right_btn_id"));
        layoutParams3.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(centerLayout, layoutParams3);
        mTextView = new TextView(comp);
        mTextView.setId(TwUtils.addRInfo("id","eltator_title_txt_id"));
        // Single line with end ellipsizing cuts a long title and adds an ellipsis instead of
        // wrapping.
        mTextView.setSingleLine();
        mTextView.setTransformationMethod(SingleLineTransformationMethod.getInstance());
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setTextAppearance(comp, TwUtils.addRInfo("style","eltator_textview_0"));
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams4.addRule(RelativeLayout.CENTER_IN_PARENT);
        centerLayout.addView(mTextView, layoutParams4);
    }

    /**
     * A hidden button becomes INVISIBLE rather than GONE, so it keeps its space and the title
     * stays centered between both slots. Text and listener change only when the button is shown;
     * hiding it keeps the old ones.
     */
    public static void setButton(Button btn, boolean visible, String text,
                                 View.OnClickListener listener) {
        if (!visible) {
            btn.setVisibility(View.INVISIBLE);
        } else {
            btn.setVisibility(View.VISIBLE);
            btn.setText(text);
            btn.setOnClickListener(listener);
        }
    }

    public void setLeftButton(boolean visible, String text,
                              View.OnClickListener listener) {
        setButton(mLeftBtn, visible, text, listener);
    }

    public void setRightButton(boolean visible, String text,
                               View.OnClickListener listener) {
        setButton(mRightBtn, visible, text, listener);
    }

    public void setText(String text) {
        this.mTextView.setText(text);
    }
}
