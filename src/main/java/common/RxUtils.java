/*
 * Runs a piece of work once on a given scheduler; errors are logged instead of crashing.
 */
package common;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import util.Logger;

public final class RxUtils {
    private RxUtils() {
    }

    /** The same for work that may throw; a thrown exception is logged. */
    public static Disposable execute(Action task, Scheduler scheduler) {
        return Completable.fromAction(task)
                .subscribeOn(scheduler)
                .subscribe(() -> { }, Logger::logError);
    }

    /** The returned Disposable cancels the work if it has not run yet. */
    public static Disposable execute(Runnable task, Scheduler scheduler) {
        return Completable.fromRunnable(task)
                .subscribeOn(scheduler)
                .subscribe(() -> { }, Logger::logError);
    }
}
