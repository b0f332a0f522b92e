/*
 * Starts one named HandlerThread when constructed. On devices with two or fewer cores it runs at
 * background priority, otherwise at default priority.
 */
package com.transsion.gamead.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class WorkerThread {
  public final HandlerThread thread;

  public WorkerThread() {
    thread = new HandlerThread("SingletonHandlerThread", isLowCpu() ? Process.THREAD_PRIORITY_BACKGROUND : Process.THREAD_PRIORITY_DEFAULT);
    thread.start();
    Handler handler = new Handler(thread.getLooper());
  }

  private static boolean isLowCpu() {
    return Runtime.getRuntime().availableProcessors() <= 2;
  }

}
