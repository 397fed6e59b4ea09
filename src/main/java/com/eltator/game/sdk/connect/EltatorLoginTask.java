/*
 * Background task that sends the user held by TWSDK to a fixed login endpoint through
 * TWLoginUtils, then handles the returned user on the UI thread.
 */
package com.eltator.game.sdk.connect;

import android.os.AsyncTask;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.verify.TwUser;
import com.eltator.game.sdk.order.TWLoginUtils;

@SuppressWarnings("deprecation")
public class EltatorLoginTask extends AsyncTask<Void, Void, TwUser> {

	private final String BASE_LOGIN= "https://www.game-portal.example/test/user/loginServer";
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected TwUser doInBackground(Void... params) {
		// The user is read when the task runs, not when it is created.
		TwUser user=TWSDK.getInstance().getUser();
		return TWLoginUtils.login(BASE_LOGIN, user);
	}
	
	@Override
	protected void onPostExecute(TwUser result) {
		// AsyncTask runs this on the main thread with the result of doInBackground.
		onLoginGameSuccess(result);
	}
	
	public void onLoginGameSuccess(TwUser account)
	{
		// Only a null result is handled, by logging a failure; a non-null result needs no further
		// action here.
		if(account==null)
		{
			Log.i("eltator","登录游戏服失败");
		}
	}

}
