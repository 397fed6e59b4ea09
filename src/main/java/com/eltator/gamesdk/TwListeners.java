/*
 * Groups four no-argument callback interfaces: download confirmation, kind choice, phone-based
 * password change and successful phone binding.
 */
package com.eltator.gamesdk;

public class TwListeners {

    public interface OnSureDownLoadListener {
		void onSureDownLoadListener();
	}

	public interface OnClickKindChooseListener{
		void onClickKindChooseListener();
	}
	
	public interface OnChangePwdUsePhoneListener{
		 void onChangePwdUsePhoneListener();
	}

    public interface OnBindPhoneSucListener {
        void onBindPhoneSucListener();
    }

}
