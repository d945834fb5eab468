/*
 * Runs work off the UI thread on a shared, growing thread pool, or on the main thread through a
 * handler. Both methods are static and share one pool for the whole process.
 */
package com.netease.unisdk.ngvoice2.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    /**
     * A cached pool creates threads as needed and reuses idle ones, so tasks do not wait in a
     * queue behind each other.
     */
    private static final ExecutorService sPool = Executors.newCachedThreadPool();

    public static void executeTask(Runnable task) {
        sPool.execute(task);
    }

    /**
     * Runs at once when already on the UI thread.
     */
    public static void runTaskOnUiThread(Runnable task) {
        // Comparing loopers detects the main thread; from any other thread, the task is posted and
        // runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
