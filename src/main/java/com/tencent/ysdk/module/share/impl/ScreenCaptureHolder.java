/*
 * Holds the screen capturer the game registers; it stays null until setCapturer is called, and
 * ScreenCaptureTask reads it without checking.
 */
package com.tencent.ysdk.module.share.impl;

class ScreenCaptureHolder
{
  private IScreenImageCapturer capturer;

  void setCapturer(IScreenImageCapturer capturer)
  {
    this.capturer = capturer;
  }

  IScreenImageCapturer getCapturer()
  {
    return this.capturer;
  }
}
