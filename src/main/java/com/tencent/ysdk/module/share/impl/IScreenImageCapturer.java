/*
 * Hook the game implements to return a screenshot. ScreenCaptureTask calls it on a background
 * thread and treats null as a failed capture.
 */
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

// 游戏注册的截屏实现
public interface IScreenImageCapturer
{
  Bitmap captureImage();
}
