/*
 * Base observer of the socket's interval timers: a DisposableObserver, so the timer it is
 * subscribed to stops when it is disposed.
 */
package rxobservers;

import io.reactivex.observers.DisposableObserver;

public abstract class TimerObserver<T> extends DisposableObserver<T> {
}
