/*
 * Timed close of a TipsView; it reports type 1 only if the view was still showing.
 */
package com.tencent.ysdk.module.msgbox.impl;

class TipsAutoDismiss implements Runnable {

	final TipsView tipsView;

	TipsAutoDismiss(TipsView view) {
		tipsView = view;
	}

	@Override
	public void run() {
		if (tipsView.dismiss()) {
			tipsView.reportClick(1);
		}
	}
}
