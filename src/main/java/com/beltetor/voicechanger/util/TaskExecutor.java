/*
 * Holds a background looper thread, started once when the class loads, and a main-thread handler.
 * runOnMain queues work on the main thread and ignores null.
 */
package com.beltetor.voicechanger.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class TaskExecutor {

    private static HandlerThread thread = new HandlerThread("TASK_THREAD");
    private static Handler handler;
    private static Handler mainHandler;

    static {
        thread.start();
        handler = new Handler(thread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void runOnMain(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        mainHandler.post(runnable);
    }
}
