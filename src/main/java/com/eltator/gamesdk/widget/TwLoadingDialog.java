/*
 * Shows an indeterminate ProgressDialog, either per instance or through one static dialog shared
 * by the process. Each show first dismisses the dialog it replaces, so at most one of each kind is
 * open; the two kinds do not affect each other.
 */
package com.eltator.gamesdk.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 加载中对话框
 */
public class TwLoadingDialog {
	private static ProgressDialog sDialog;
	private ProgressDialog mDialog;

	public void showCustomDialogForLoading(Activity context, String msg, boolean cancelable) {
		cancelCustomDialogForLoading();
		mDialog = ProgressDialog.show(context, null, msg, true, cancelable);
	}

	public void cancelCustomDialogForLoading() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// The reference is cleared even when the dialog was not showing, so a repeated cancel does
		// nothing.
		mDialog = null;
	}

	public static void showDialogForLoading(Activity context, String msg, boolean cancelable) {
		cancelDialogForLoading();
		sDialog = ProgressDialog.show(context, null, msg, true, cancelable);
	}

	public static void cancelDialogForLoading() {
		if (sDialog != null && sDialog.isShowing()) {
			sDialog.dismiss();
		}
		sDialog = null;
	}
}
