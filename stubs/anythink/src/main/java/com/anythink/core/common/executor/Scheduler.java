/*
 * Stand-in for the AnyThink SDK's internal scheduler: runs tasks after a delay on the main thread
 * or on one worker thread, and removes tasks still pending.
 */
package com.anythink.core.common.executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class Scheduler {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Handler workerHandler;

    private synchronized Handler worker() {
        if (workerHandler == null) {
            HandlerThread thread = new HandlerThread("anythink-scheduler");
            thread.setDaemon(true);
            thread.start();
            workerHandler = new Handler(thread.getLooper());
        }
        return workerHandler;
    }

    /** Runs the task after delayMillis, on the main thread when onMainThread is set. */
    public void schedule(ScheduledTask task, long delayMillis, boolean onMainThread) {
        (onMainThread ? mainHandler : worker()).postDelayed(task, Math.max(0, delayMillis));
    }

    public void remove(ScheduledTask task) {
        mainHandler.removeCallbacks(task);
        synchronized (this) {
            if (workerHandler != null) {
                workerHandler.removeCallbacks(task);
            }
        }
    }
}
