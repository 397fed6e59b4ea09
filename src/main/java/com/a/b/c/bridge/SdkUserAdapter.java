/*
 * User adapter that starts SDK init as soon as it is constructed and forwards login, logout, exit
 * and lifecycle calls to the Tsdk singleton. isSupportMethod decides support from a
 * comma-separated control-type string that it gets from CommonFunctionUtils.
 */
package com.a.b.c.bridge;

import android.app.Activity;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserAdapter;
import com.eltator.game.sdk.utils.TWArrays;
import com.eltator.gamesdk.base.CommonFunctionUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class SdkUserAdapter extends TWUserAdapter {
	/**
	 * cls and obj are the target class and instance that reflectMethod uses to call a method by
	 * name.
	 */
	private Class<?> cls;
	private Object obj;

	public SdkUserAdapter(Activity mContext) {
		Log.d("eltator","reflect b constronter u");
		// Init runs during construction, using the params TWSDK already holds, so TWSDK must have
		// them before this adapter is built.
		Tsdk.getInstance().initSDK(TWSDK.getInstance().getSDKParams());
	}

	@Override
	public void login() {
		Log.i("eltator", "f login sdk");
		Tsdk.getInstance().loginSDK();

	}

	@Override
	public void logout() {
		Log.i("eltator", "f logout sdk");
		Tsdk.getInstance().logoutSDK();

	}

	@Override
	public void exit() {
		Log.i("eltator", "f exit sdk");
		Tsdk.getInstance().exit();
	}

	@Override
	public void onLifecycle(String name, Object arg) {
		// Lifecycle name and argument are passed on unchanged.
		Tsdk.getInstance().onLifecycle(name, arg);
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		Log.d("eltator","method : isSupportMethod");
		// Comma-separated list of supported method names
		String controlTypeStr=CommonFunctionUtils.getControlType(TWSDK.getInstance().getContext());

		ArrayList<String> controlTypeList = new ArrayList<String>();
		// Each pass takes the text before the first comma. For "login,pay" the loop adds "login",
		// and the remaining "pay" is added after the loop. A string with no comma becomes one
		// element, and an empty string becomes a single empty element.
		while (controlTypeStr.contains(",")) {
			String name = controlTypeStr.substring(0, controlTypeStr.indexOf(","));
			controlTypeStr = controlTypeStr.substring(
					controlTypeStr.indexOf(",") + 1, controlTypeStr.length());
			controlTypeList.add(name);
		}
		controlTypeList.add(controlTypeStr);

		String[] mControlType = new String[controlTypeList.size()];
		for(int i=0;i<controlTypeList.size();i++){
			mControlType[i]=controlTypeList.get(i);
			Log.d("eltator","method : "+mControlType[i]);
		}
		// The answer comes from TWArrays.contain over the parsed names.
		return TWArrays.contain(mControlType, methodName);
	}

	@SuppressWarnings("unused")
	private void reflectMethod(String methodName) {
		try {
			Method method = cls.getMethod(methodName);
			method.invoke(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
