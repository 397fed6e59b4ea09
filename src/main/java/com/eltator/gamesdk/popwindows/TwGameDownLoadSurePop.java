/*
 * Builds a confirmation popup for downloading a game. It inflates a layout whose views are looked
 * up by type and name through TwUtils.addRInfo, shows the game icon and name, and wires up two
 * buttons. Only the confirm button reaches the caller's listener.
 */
package com.eltator.gamesdk.popwindows;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.gamesdk.TwListeners;
import com.eltator.gamesdk.utils.TwUtils;

public class TwGameDownLoadSurePop extends PopupWindow {
	private ImageView mGameIcon;
	private TextView mGameName;
	private Button mCancel, mSure;

	@SuppressWarnings("deprecation")
	public TwGameDownLoadSurePop(
			final TwListeners.OnSureDownLoadListener listener, final Context context,
			int width, int height, Bitmap bitmap, final String gameName) {
		View view = LayoutInflater.from(context).inflate(
				TwUtils.addRInfo("layout", "eltator_downloadgame_sure"), null);
		mGameIcon = (ImageView) view.findViewById(TwUtils.addRInfo("id",
				"eltator_img_icon_suregame"));
		// Without a bitmap, the icon view is set to GONE, so it is removed from the layout rather
		// than left as empty space.
		if (bitmap != null) {
			mGameIcon.setImageBitmap(bitmap);
		}else{
			mGameIcon.setVisibility(View.GONE);
		}
		mGameName = (TextView) view.findViewById(TwUtils.addRInfo("id",
				"eltator_tv_gamename_suregame"));
		mGameName.setText(gameName);
		mCancel = (Button) view.findViewById(TwUtils.addRInfo("id",
				"eltator_download_cencal"));
		mCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling only closes the popup; the listener is not notified.
				dismiss();
			}
		});
		mSure = (Button) view.findViewById(TwUtils.addRInfo("id",
				"eltator_download_sure"));
		mSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener runs first, then a short toast with the game name appears, then the
				// popup closes. The listener must be non-null, or this click throws.
				listener.onSureDownLoadListener();
				Toast.makeText(context, gameName + "已经开始下载",Toast.LENGTH_SHORT)
				.show();
				dismiss();
			}
		});
		setContentView(view);
		setWidth(width);
		setHeight(height);
		setFocusable(true);
	}
}
