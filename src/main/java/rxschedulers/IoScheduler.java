/*
 * The worker schedulers of RxJava under the names the app calls them by.
 */
package rxschedulers;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class IoScheduler {
    private IoScheduler() {
    }

    public static Scheduler io() {
        return Schedulers.io();
    }

    public static Scheduler computation() {
        return Schedulers.computation();
    }
}
