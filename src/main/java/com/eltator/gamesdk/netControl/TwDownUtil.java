/*
 * Runs JSON or image fetches on a shared pool of ten threads and hands each result to a callback
 * posted through a static Handler. down picks the TwHttpUtil fetch by type, then reads the length
 * that fetch stored in its ThreadLocal on the same worker thread. Any other type delivers null
 * data.
 */
package com.eltator.gamesdk.netControl;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TwDownUtil {
	
	public static final int TYPE_JSON = 0;
	public static final int TYPE_IAMGE = 1;
	
	private static ExecutorService executorService = Executors.newFixedThreadPool(10);
	/**
	 * Created when the class loads, so it binds to the looper of the thread that first touches
	 * TwDownUtil. All callbacks run there.
	 */
	static Handler handler = new Handler();
	public static void down(final Context context,final Handler handler,final int type,final String url,final OnDownCompelet onDownCompelet){
		
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				
				final Object data;
				switch (type) {
				case TYPE_JSON:
					data = TwHttpUtil.getJSON(url, handler,context);
					break;
					
				case TYPE_IAMGE:
					data = TwHttpUtil.getBitmap(url, handler,context);
					break;
				default:
					data = null;
					break;
				}
				// 本次下载的长度，在下载线程里取
				final Integer length = TwHttpUtil.mTotalLength.get();
				
				// 回调在主线程执行
				TwDownUtil.handler.post(new Runnable() {
					
					@Override
					public void run() {
						
						// A null length, where nothing was stored on this thread, is reported as
						// 0.
						onDownCompelet.downCompelet(url, data, length == null ? 0 : length, context);
					}
				});
			}
		});
	}
	
	
	public interface OnDownCompelet{
		void downCompelet(String name,Object data,int length,Context context);
	}
}
