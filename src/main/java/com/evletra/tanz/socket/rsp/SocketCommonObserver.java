/*
 * The observer for socket requests: a reply goes to onSuccess, a failure (timeout, no connection,
 * not authorised) to onFailure, first as the SocketReqException and then as its text, and onEnd
 * runs once after either.
 */
package com.evletra.tanz.socket.rsp;

import com.evletra.base.BaseApplication;
import com.evletra.tanz.socket.SocketReqException;

import io.reactivex.observers.DisposableObserver;
import util.Logger;

public abstract class SocketCommonObserver<T extends SocketRsp> extends DisposableObserver<T> {

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onNext(T rsp) {
        onSuccess(rsp);
    }

    @Override
    public void onError(Throwable e) {
        Logger.error("SocketCommonObserver", "request failed: " + e);
        SocketReqException error = e instanceof SocketReqException ? (SocketReqException) e
                : new SocketReqException(SocketReqException.SocketReqStatus.STATUS_UNKONWN);
        onFailure(error);
        onEnd();
    }

    @Override
    public void onComplete() {
        onEnd();
    }

    public void onSuccess(T rsp) {
    }

    public void onFailure(SocketReqException error) {
        onFailure(error.getToastString(BaseApplication.getContext()));
    }

    public void onFailure(String msg) {
    }

    public void onEnd() {
    }
}
