/*
 * The Android main-thread scheduler (RxAndroid).
 */
package threading;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

public final class MainSchedulers {
    private MainSchedulers() {
    }

    /**
     * Work is posted to the main Looper's queue, so views may be touched from it.
     */
    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
