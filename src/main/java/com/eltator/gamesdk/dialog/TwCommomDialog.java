/*
 * Confirmation dialog fragment whose positive button runs a View.OnClickListener in place of the
 * default dismiss behaviour.
 */
package com.eltator.gamesdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * 通用提示框：标题、内容、确定按钮(点击交给listener)，singleBtn为false时另有取消按钮
 */
public class TwCommomDialog extends DialogFragment {
	private String mTitle;
	private String mMessage;
	private boolean mSingleBtn;
	private View.OnClickListener mListener;

	public TwCommomDialog() {
	}

	public TwCommomDialog(String title, String message, boolean singleBtn, View.OnClickListener listener) {
		mTitle = title;
		mMessage = message;
		mSingleBtn = singleBtn;
		mListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A null listener is passed so the button exists; its real handler is attached in onStart.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(mTitle).setMessage(mMessage)
				.setPositiveButton("确定", (DialogInterface.OnClickListener) null);
		if (!mSingleBtn) {
			// The negative button keeps the default behaviour and just dismisses.
			builder.setNegativeButton("取消", (DialogInterface.OnClickListener) null);
		}
		return builder.create();
	}

	@Override
	public void onStart() {
		// The button exists only once the dialog is shown, so the listener is set after
		// super.onStart; set this way, a positive click does not dismiss the dialog on its own.
		super.onStart();
		((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(mListener);
	}
}
