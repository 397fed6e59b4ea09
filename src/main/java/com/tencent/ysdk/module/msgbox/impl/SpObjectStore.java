/*
 * Persists serializable objects in a private SharedPreferences file by serializing each object and
 * storing its bytes as an uppercase hex string under the key. getObject reverses that path: it
 * turns the hex back into bytes, then deserializes them. Both public methods are synchronized on
 * the class, so reads and writes do not interleave.
 */
package com.tencent.ysdk.module.msgbox.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.ysdk.framework.SdkCore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SpObjectStore {
	private static String storageSpName = "OBJECT_STORAGE_SP";

	private static synchronized SharedPreferences getPreferences() {
		Context context = SdkCore.getInstance().getContext();
		return context.getSharedPreferences(storageSpName, Context.MODE_PRIVATE);
	}

	public static synchronized Object getObject(String key) {
		Object obj = null;
		try {
			SharedPreferences sp = getPreferences();
			if (sp.contains(key)) {
				String data = sp.getString(key, "");
				if (!TextUtils.isEmpty(data)) {
					byte[] byteFormat = hexToBytes(data);
					ByteArrayInputStream inputStream = new ByteArrayInputStream(byteFormat);
					ObjectInputStream oin = new ObjectInputStream(inputStream);
					obj = oin.readObject();
				}
			}
		} catch (Exception e) {
			// unreadable or missing entries yield null
		}
		return obj;
	}

	public static synchronized void putObject(String key, Object obj) {
		try {
			SharedPreferences sp = getPreferences();
			SharedPreferences.Editor et = sp.edit();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(obj);
			et.putString(key, toHex(bos.toByteArray()));
			// commit writes synchronously. A non-serializable object throws
			// NotSerializableException, an IOException, so nothing is stored.
			et.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses pairs of hex digits, in any case because of the uppercase step; an odd length or a
	 * non-hex character returns null. Example: "0a" becomes "0A", which gives high digit 0, low
	 * digit 10 and the byte 10.
	 */
	private static byte[] hexToBytes(String hexData) {
		byte[] byteArry = null;
		String strTmp = hexData.toUpperCase().trim();
		if (strTmp.length() % 2 != 0) {
			return byteArry;
		}
		byteArry = new byte[strTmp.length() / 2];
		for (int i = 0; i < strTmp.length(); i++) {
			int h, l;

			int hexdata = (int) strTmp.charAt(i);
			if (hexdata >= 48 && hexdata <= 57) {
				h = hexdata - 48;
			} else if (hexdata >= 65 && hexdata <= 70) {
				h = hexdata - 65 + 10;
			} else {
				return null;
			}
			// Steps to the low digit, so each pass consumes two characters and i/2 indexes the
			// output byte.
			i += 1;
			hexdata = (int) strTmp.charAt(i);
			if (hexdata >= 48 && hexdata <= 57) {
				l = hexdata - 48;
			} else if (hexdata >= 65 && hexdata <= 70) {
				l = hexdata - 65 + 10;
			} else {
				return null;
			}
			byteArry[i / 2] = (byte) (h * 16 + l);
		}
		return byteArry;
	}

	private static String toHex(byte[] in) {
		if (in == null) {
			return null;
		} else if (in.length == 0) {
			return "";
		}

		StringBuffer sb = new StringBuffer(in.length);
		for (int i = 0; i < in.length; i++) {
			// Masking maps a negative byte into 0..255: byte -1 gives "ff", printed as "FF", and
			// byte 5 gives "5", padded to "05".
			String sTmp = Integer.toHexString(0XFF & in[i]);
			if (sTmp.length() < 2)
				sb.append(0);
			sb.append(sTmp.toUpperCase());
		}
		return sb.toString();
	}
}
