/*
 * A running request that a screen keeps so it can cancel it: a handle around the Rx Disposable.
 */
package request;

import io.reactivex.disposables.Disposable;

public class DisposableRequest {
    private final Disposable disposable;

    public DisposableRequest(Disposable disposable) {
        this.disposable = disposable;
    }

    public boolean isCancelled() {
        return disposable == null || disposable.isDisposed();
    }

    /** Null and finished requests are skipped. */
    public static void cancel(DisposableRequest request) {
        if (request != null && !request.isCancelled()) {
            request.disposable.dispose();
        }
    }
}
