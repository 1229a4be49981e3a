/*
 * Runs an action once after a delay on the given scheduler.
 */
package utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import util.Logger;

/**
 * Schedules the action once after delayMillis and returns the scheduler's Disposable, so the
 * caller can cancel the action before it runs.
 */
public final class TaskUtils {
    private TaskUtils() {
    }

    public static Disposable runDelayed(Action action, Scheduler scheduler, long delayMillis) {
        return scheduler.scheduleDirect(() -> {
            // An exception from the action is logged here rather than passed on to the scheduler.
            try {
                action.run();
            } catch (Exception e) {
                Logger.logError(e);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }
}
