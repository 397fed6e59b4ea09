package com.tencent.ysdk.module.msgbox.impl;

import com.tencent.ysdk.framework.hotfix.impl.Fix;

class TipsAutoDismiss implements Runnable {

	final TipsView tipsView;

	TipsAutoDismiss(TipsView view) {
		tipsView = view;
		Class<Fix> fixClass = Fix.class;
	}

	@Override
	public void run() {
		if (tipsView.dismiss()) {
			tipsView.reportClick(1);
		}
	}
}
