/*
 * Handles the reply to TanzActivity's batch payment check: it hands the per-order results back to
 * the activity and clears the activity's in-progress flag when the request ends.
 */
package com.evletra.tanz.base;

import android.text.TextUtils;

import util.ToastUtils;

import com.evletra.http.rsp.CommonRsp;
import com.evletra.tanz.R;
import com.evletra.tanz.TanzApplication;
import com.evletra.tanz.data.BatchPayCheckInfo;
import com.evletra.tanz.data.BatchPayOrders;
import com.evletra.tanz.data.event.TanzEventPaySuccess;

import callback.ApiCallback;

import java.util.List;

class BatchPayCallback extends ApiCallback<CommonRsp<BatchPayOrders>> {
    final TanzActivity activity;

    BatchPayCallback(TanzActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(CommonRsp<BatchPayOrders> rsp) {
        // Code 0 with an order list sends the results to processBatchPayResults, then
        // TanzEventPaySuccess follows; a null list stops before both. Other codes show the server
        // message, or the generic failure text when that message is empty.
        if (rsp.getCode() == 0) {
            List<BatchPayCheckInfo> orders = rsp.getData().getOrders();
            if (orders == null) {
                return;
            }
            activity.processBatchPayResults(orders);
            TanzApplication.getEventBus().post(new TanzEventPaySuccess());
        } else {
            ToastUtils.showToast(TextUtils.isEmpty(rsp.getMsg()) ? activity.getString(R.string.tanz_string_recharge_fail) : rsp.getMsg());
        }
    }

    @Override
    public void onEnd() {
        super.onEnd();
        // Resetting the flag here lets the next submitPendingPayChecks call send a new batch.
        activity.batchPayInProgress = false;
    }

    @Override
    public void onFailure(String message) {
        super.onFailure(message);
        ToastUtils.showToast(activity.getString(R.string.tanz_string_recharge_delay));
    }
}
