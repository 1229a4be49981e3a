/*
 * The IO scheduler (RxJava's Schedulers.io()).
 */
package schedulers;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class IoSchedulers {
    private IoSchedulers() {
    }

    /**
     * Shared pool that grows as needed; suited to blocking calls, not CPU-heavy work.
     */
    public static Scheduler get() {
        return Schedulers.io();
    }
}
