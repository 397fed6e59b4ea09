/*
 * Copies the bundled asset WXPayEntryActivity.txt into the app's private files directory as
 * WXPayEntryActivity.java. createPackage calls wirteData, which opens the asset through
 * getInputStr and streams it into the output file, logging rather than throwing on I/O errors.
 */
package com.eltator.gamesdk.createpackage;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TwCreatePackage {
	private static TwCreatePackage mCreatePackage;
	private final String TAG = "TwCreatePackage";

	public TwCreatePackage() {
		
	}

	/**
	 * Returns null, after logging, when the asset cannot be opened.
	 */
	private InputStream getInputStr(Activity context) {
		AssetManager assetManager = context.getAssets(); //该类用来操作asset目录中的文件
		InputStream in = null;
		try {
			in = assetManager.open("WXPayEntryActivity.txt");//打开assets目录中的“WXPayEntryActivity.txt”文件
		} catch (IOException e) {
			Log.i(TAG, "出异常了");
		}
		return in;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized TwCreatePackage getInstance(){
		if(mCreatePackage == null){
			mCreatePackage = new TwCreatePackage();
		}
		return mCreatePackage;
	}
	
	private File getOutputFile(Activity context) {
		String packageName = context.getPackageName();
		String desPath = packageName.replace(".", "/")+"/wxapii/";
		File desFile =new File(desPath);
		Log.i(TAG, "desPath="+desPath);
		if(!desFile.exists()){
			desFile.mkdir();
		}
		File dirFile =new File("");
		Log.i(TAG, "dirFile="+dirFile.toString());
		return dirFile;
	}

	private void wirteData(Activity context) {
		// Both streams close automatically, even when an exception is thrown; an existing output
		// file is overwritten.
		try (InputStream in= getInputStr(context);
			 OutputStream out = new FileOutputStream(context.getFilesDir()+"/WXPayEntryActivity.java")) {
			byte[] buffer = new byte[1024];
			int data = 0;
			// read returns -1 at end of stream; writing only the count actually read keeps a short
			// final chunk, such as 300 bytes, from being padded out to 1024.
			while (true) {
				data = in.read(buffer);
				if (data==-1) {
					break;
				}
				out.write(buffer,0,data);

			}
			Log.i(TAG, "写入完成！");
		}catch (FileNotFoundException e) {
			Log.i(TAG, "IO异常！");
			e.printStackTrace();
		} catch (IOException e) {
			Log.i(TAG, "IO异常！");
			e.printStackTrace();
		}
	}

	public void createPackage(Activity context) {
		wirteData(context);
	}
}
