/*
 * Scheduler for CommonUtils.subscribeOnIo: work posted here runs on RxJava's IO pool.
 */
package dispatching;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class DispatchSchedulers {
    private DispatchSchedulers() {
    }

    public static Scheduler get() {
        return Schedulers.io();
    }
}
