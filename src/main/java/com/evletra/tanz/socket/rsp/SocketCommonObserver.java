/*
 * The observer for socket requests: a reply goes to onSuccess, a failure (timeout, no connection,
 * not authorised, a bad reply) to onFailure with its text, and onEnd runs once after either.
 */
package com.evletra.tanz.socket.rsp;

import io.reactivex.observers.DisposableObserver;

public abstract class SocketCommonObserver<T extends SocketRsp> extends DisposableObserver<T> {

    @Override
    public void onNext(T rsp) {
        try {
            onSuccess(rsp);
        } catch (RuntimeException e) {
            onFailure(e.getMessage());
        }
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e.getMessage());
        onEnd();
    }

    @Override
    public void onComplete() {
        onEnd();
    }

    public void onSuccess(T rsp) {
    }

    public void onFailure(String msg) {
    }

    public void onEnd() {
    }
}
