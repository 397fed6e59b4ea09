/*
 * On module release, closes the shared QQ login database helper and logs it.
 */
package com.tencent.ysdk.module.user.impl.qq;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.user.impl.qq.db.QQLoginDb;

/** QQ 用户模块释放时关闭登录数据库。 */
public class QQUserRelease {
	public static void release() {
		QQLoginDb.release();
		Logger.debug("YSDK_USER_QQ", "QQ user module released");
	}
}
