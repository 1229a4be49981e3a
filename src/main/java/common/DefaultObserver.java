/*
 * An Observer for streams whose items nobody needs: it takes everything and only logs errors, so
 * a fire-and-forget subscription cannot end in an undelivered-error crash.
 */
package common;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import util.Logger;

public class DefaultObserver implements Observer<Object> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object o) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.warn("DefaultObserver", "ignored error: " + e);
    }

    @Override
    public void onComplete() {
    }
}
