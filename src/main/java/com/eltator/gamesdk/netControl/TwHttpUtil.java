/*
 * Downloads a URL with a GET request into a byte array. getBitmap decodes those bytes as an image,
 * and getJSON reads them as UTF-8 text. The content length is kept in a ThreadLocal so the calling
 * thread can read it afterwards. A handler whose stored length matches skips the body. Any
 * exception ends in null rather than propagating.
 */
package com.eltator.gamesdk.netControl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebSettings;

import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class TwHttpUtil{
	
	/**
	 * Static, so every constructor call overwrites the value shared by all instances.
	 */
	private static boolean mIsImageViewExies;
	
	//图片总长度，每个下载线程各记各的
	public static ThreadLocal<Integer> mTotalLength = new ThreadLocal<Integer>();
	
	public TwHttpUtil(boolean isImageViewExies){
		mIsImageViewExies = isImageViewExies;
	}
	
	public static Bitmap getBitmap(String rul,Handler handler,Context context){
		
		byte[] data = getByteByURL(rul,handler,context);
		
		Bitmap bitmap;
		if(data != null){
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}else{
			bitmap = null;
		}
		return bitmap;
	}

	private static byte[] getByteByURL(String rul,Handler handler,Context context) {
		try {
			// 创建URL 
			URL url = new URL(rul);
			// 创建HttpURLConnection
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			
			conn.setReadTimeout(5 * 1000);
			conn.setRequestMethod("GET");

			// TwBaseInfo.gContext must be an Activity. Otherwise the cast throws, and the catch
			// below turns that into a null result.
			if ( CommonFunctionUtils.getAPIVersion((Activity) TwBaseInfo.gContext)> Build.VERSION_CODES.JELLY_BEAN_MR1) {
				//18以上设置方法
			    String newUa = WebSettings.getDefaultUserAgent(TwBaseInfo.gContext) + "; JXTW"; 
				conn.setRequestProperty("User-Agent", newUa); 
		   } else {
			   conn.setRequestProperty("User-Agent",
					    "Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; JXTW");
			 //18以下设置方法 
			   
		   }  
			InputStream is = conn.getInputStream();
			
			//ByteArrayOutputStream流
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			// Set before the skip check, so TwDownUtil sees the length even when no body is read.
			// The value is -1 when the server gives no length.
			mTotalLength.set(conn.getContentLength());
			
			//有handler并且长度和本地保存的一样则不从网络上加载图片
			if(handler != null && mTotalLength.get() == TwUtils.getIntKeyForValue(context,"eltator_image_length")){
				// For example, a stored length of 52341 and a reported length of 52341 send
				// message 1 and return null, so the caller gets no data.
				handler.sendEmptyMessage(1);
				return null;
			}
			
			
			// Copies the stream in 2048-byte chunks until read returns -1.
			byte[] data = new byte[2048];
			int len = 0;
			while ((len = is.read(data)) != -1 ){ 
				//把数据写入ByteArrayOutputStream
				baos.write(data, 0, len);
			}
			// 以字节数组形式返回数据
			return baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			// Network, parse and cast failures all collapse to null, which getBitmap and getJSON
			// pass on as null.
			return null;
		}
	}
	
	public static String getJSON(String rul,Handler handler,Context context) {
		
		byte[] data = getByteByURL(rul,handler,context);
		if(data != null){
			try {
				// A null from the download is returned as null, with no decoding attempted.
				return new String(data,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
