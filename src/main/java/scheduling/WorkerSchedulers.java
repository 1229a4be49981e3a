/*
 * Scheduler for CommonUtils.subscribeOnUi: work posted here runs on the Android main thread.
 */
package scheduling;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class WorkerSchedulers {
    private WorkerSchedulers() {
    }

    public static Scheduler get() {
        return AndroidSchedulers.mainThread();
    }
}
