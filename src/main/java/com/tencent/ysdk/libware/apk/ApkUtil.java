/*
 * Reads the application's manifest label from the package manager and returns it as a string.
 */
package com.tencent.ysdk.libware.apk;

import android.content.Context;

public class ApkUtil
{
  // 应用名称(清单里的label)
  public static String getAppName(Context context)
  {
    return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
  }
}
