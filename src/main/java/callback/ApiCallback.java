/*
 * Observer for the app's HTTP calls, whose replies are CommonRsp envelopes {code, msg, data}.
 * A reply goes to onSuccess (callers check the code themselves, or use isError); a transport
 * error goes to onFailure with a message; onEnd follows either way, once.
 */
package callback;

import android.text.TextUtils;

import com.evletra.http.rsp.CommonRsp;

import io.reactivex.observers.DisposableObserver;
import util.Logger;
import util.ToastUtils;

public abstract class ApiCallback<T> extends DisposableObserver<T> {
    private boolean ended;

    public abstract void onSuccess(T rsp);

    /** Called with the error's message for a failed request; logs it. */
    public void onFailure(String msg) {
        Logger.warn("ApiCallback", "request failed: " + msg);
    }

    /** Called once after onSuccess or onFailure; releases the subscription. */
    public void onEnd() {
        dispose();
    }

    /** True for a missing reply or one whose code is not 0. */
    protected boolean isError(T rsp) {
        if (rsp == null) {
            return true;
        }
        if (rsp instanceof CommonRsp) {
            return ((CommonRsp<?>) rsp).getCode() != 0;
        }
        return false;
    }

    /** Shows the reply's message, if it has one, to the user. */
    protected void showMessage(CommonRsp<?> rsp) {
        if (rsp != null && !TextUtils.isEmpty(rsp.getMsg())) {
            ToastUtils.showToast(rsp.getMsg());
        }
    }

    /** Shows the reply's message; true when the reply succeeded. */
    protected boolean handleResponse(CommonRsp<?> rsp) {
        showMessage(rsp);
        return rsp != null && rsp.getCode() == 0;
    }

    @Override
    public void onNext(T rsp) {
        onSuccess(rsp);
    }

    @Override
    public void onError(Throwable e) {
        String msg = e.getMessage();
        onFailure(msg != null ? msg : e.getClass().getSimpleName());
        end();
    }

    @Override
    public void onComplete() {
        end();
    }

    private void end() {
        if (!ended) {
            ended = true;
            onEnd();
        }
    }
}
