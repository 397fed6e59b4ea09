/*
 * Builds a platform panel inside an activity from a helper, a manager and one stack of pages, each
 * page a title bar over a single text view. show sets the helper's frame view as the activity's
 * content and registers the manager with TwChangeCenterView. It then pushes each title's page onto
 * the manager's current stack and shows it, so the last title ends up on screen. A page's click
 * listener calls TwChangeCenterView.back, which relies on that registration.
 */
package com.eltator.gamesdk.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 平台面板示例：标题栏 + 依次压入的内容页，标题栏左键(返回)回到上一页
 */
public class TwPlatformPanelExample {

    /** 只显示一行文字的内容页 */
    public static class Page extends TwFrameInnerView {
        public Page(Context context, String title) {
            super(context);
            // The title also serves as the body text returned by getBaseView.
            mTitleText = title;
            mTitleLeftBtnText = "返回";
            isTitleVisible = isTitleLeftVisible = true;
            // Steps back through TwChangeCenterView using the context of the clicked view.
            mOnclickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TwChangeCenterView.back(v.getContext());
                }
            };
        }

        @Override
        protected View getBaseView(LayoutInflater inflater) {
            // A plain TextView built in code, so the page needs no layout resource and ignores the
            // inflater.
            TextView text = new TextView(getContext());
            text.setText(mTitleText);
            return text;
        }

        /**
         * The remaining hooks are left empty: the body has no children to bind, no state to set up
         * and nothing to refresh on resume.
         */
        @Override
        protected void initChildView(View childView) {
        }

        @Override
        protected void initVariable() {
        }

        @Override
        protected void resume(boolean animated, int hashCode) {
        }
    }

    /** 在activity中打开面板，按顺序压入各页，显示最后一页 */
    public static TwManageInnerView show(Activity activity, String... titles) {
        TwPlatformPanelHelper helper = new TwPlatformPanelHelper();
        helper.init(activity);
        activity.setContentView(helper.getFrameView());
        TwManageInnerView manage = new TwManageInnerView(activity, helper);
        // This must run before any back click, because the pages' listener goes through
        // TwChangeCenterView.
        TwChangeCenterView.init(manage);
        for (String title : titles) {
            TwStackInnerViewData data = new TwStackInnerViewData(new Page(activity, title));
            // Push comes before showView, so the stack already holds the page when it is shown;
            // showing each page in turn leaves the last one visible.
            manage.getInnerViewStack(manage.getIndex()).push(data);
            manage.showView(data, -1, true, 0);
        }
        return manage;
    }
}
