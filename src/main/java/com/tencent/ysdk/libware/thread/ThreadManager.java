/*
 * One shared instance that posts tasks to the main thread's looper.
 */
package com.tencent.ysdk.libware.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager
{
  private static final ThreadManager instance = new ThreadManager();

  public static ThreadManager getInstance()
  {
    return instance;
  }

  // 投递到主线程执行
  public void runOnMainThread(Runnable task)
  {
    // Posting always queues the task, even when called on the main thread, so it runs after the
    // current message.
    new Handler(Looper.getMainLooper()).post(task);
  }
}
