/*
 * Stores QQ login records and cached nicknames in two SQLite tables behind one lazily created
 * helper. Every public method is static and synchronized on the class, so database calls and
 * release never interleave, and each call reopens the helper through get() if release has closed
 * it. save upserts by openid and stamps update_time, loadLast reads the row with the newest stamp,
 * clear empties only the login table, and the user-info pair caches one nickname per openid.
 */
package com.tencent.ysdk.module.user.impl.qq.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.module.user.impl.UserInfo;
import com.tencent.ysdk.module.user.impl.qq.QQLoginRecord;

/** QQ 登录记录与个人信息缓存，存于应用的 SQLite 数据库 ysdk_qq.db。 */
public class QQLoginDb extends SQLiteOpenHelper {
	private static final String LOGIN = "qq_login";
	private static final String USER = "qq_user_info";
	/**
	 * Single helper instance, created by the first get() and dropped by release().
	 */
	private static QQLoginDb db;

	private QQLoginDb(Context context) {
		super(context, "ysdk_qq.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase sdb) {
		sdb.execSQL("CREATE TABLE " + LOGIN + " (open_id TEXT PRIMARY KEY, access_token TEXT, access_token_expire INTEGER,"
				+ " pay_token TEXT, pay_token_expire INTEGER, pf TEXT, pf_key TEXT, nick_name TEXT, reg_channel TEXT,"
				+ " user_type INTEGER, create_timestamp INTEGER, update_time INTEGER)");
		sdb.execSQL("CREATE TABLE " + USER + " (open_id TEXT PRIMARY KEY, nick_name TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sdb, int oldVersion, int newVersion) {
		// Any schema upgrade discards all saved logins and cached names instead of migrating them.
		sdb.execSQL("DROP TABLE IF EXISTS " + LOGIN);
		sdb.execSQL("DROP TABLE IF EXISTS " + USER);
		onCreate(sdb);
	}

	private static synchronized SQLiteDatabase get() {
		if (db == null) {
			// Uses the SDK core's context, so the core must be set up before the first database
			// call.
			db = new QQLoginDb(SdkCore.getInstance().getContext());
		}
		return db.getWritableDatabase();
	}

	public static synchronized void release() {
		if (db != null) {
			// After closing, the field is set to null so the next call builds a fresh helper
			// rather than reusing a closed one.
			db.close();
			db = null;
		}
	}

	public static synchronized void save(QQLoginRecord record) {
		ContentValues v = new ContentValues();
		v.put("open_id", record.open_id);
		v.put("access_token", record.accessToken);
		v.put("access_token_expire", record.accessTokenExpire);
		v.put("pay_token", record.payToken);
		v.put("pay_token_expire", record.payTokenExpire);
		v.put("pf", record.pf);
		v.put("pf_key", record.pf_key);
		v.put("nick_name", record.nick_name);
		v.put("reg_channel", record.reg_channel);
		v.put("user_type", record.user_type);
		v.put("create_timestamp", record.create_timestamp);
		// loadLast orders rows by this millisecond stamp, so the most recently saved openid wins;
		// because open_id is the primary key, saving an existing openid replaces its whole row.
		v.put("update_time", System.currentTimeMillis());
		get().insertWithOnConflict(LOGIN, null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 最近一次保存的记录；没有时返回空记录（票据已过期）。 */
	public static synchronized QQLoginRecord loadLast() {
		QQLoginRecord record = new QQLoginRecord();
		// Sorting by update_time descending with a limit of "1" reads at most one row, and
		// try-with-resources closes the cursor on every path; with no rows the record keeps its
		// defaults, such as empty tokens and expiry 0.
		try (Cursor c = get().query(LOGIN, null, null, null, null, null, "update_time DESC", "1")) {
			if (c.moveToFirst()) {
				// getColumnIndexOrThrow throws IllegalArgumentException if a column name is
				// missing from the table.
				record.open_id = c.getString(c.getColumnIndexOrThrow("open_id"));
				record.accessToken = c.getString(c.getColumnIndexOrThrow("access_token"));
				record.accessTokenExpire = c.getLong(c.getColumnIndexOrThrow("access_token_expire"));
				record.payToken = c.getString(c.getColumnIndexOrThrow("pay_token"));
				record.payTokenExpire = c.getLong(c.getColumnIndexOrThrow("pay_token_expire"));
				record.pf = c.getString(c.getColumnIndexOrThrow("pf"));
				record.pf_key = c.getString(c.getColumnIndexOrThrow("pf_key"));
				record.nick_name = c.getString(c.getColumnIndexOrThrow("nick_name"));
				record.reg_channel = c.getString(c.getColumnIndexOrThrow("reg_channel"));
				record.user_type = c.getInt(c.getColumnIndexOrThrow("user_type"));
				record.create_timestamp = c.getLong(c.getColumnIndexOrThrow("create_timestamp"));
			}
		}
		return record;
	}

	/**
	 * Only the login table is emptied; cached nicknames in the user-info table survive.
	 */
	public static synchronized void clear() {
		get().delete(LOGIN, null, null);
	}

	public static synchronized void saveUserInfo(UserInfo info) {
		ContentValues v = new ContentValues();
		v.put("open_id", info.openId);
		v.put("nick_name", info.nickName);
		get().insertWithOnConflict(USER, null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 缓存的个人信息，没有时返回 null。 */
	public static synchronized UserInfo getUserInfo(String openId) {
		// Looks up by openid through a bound argument; the returned info carries the requested
		// openid, not a stored column.
		try (Cursor c = get().query(USER, null, "open_id=?", new String[] {openId}, null, null, null)) {
			if (!c.moveToFirst()) {
				return null;
			}
			UserInfo info = new UserInfo();
			info.openId = openId;
			info.nickName = c.getString(c.getColumnIndexOrThrow("nick_name"));
			return info;
		}
	}
}
