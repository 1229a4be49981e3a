/*
 * Reads the signed-in user's coin account (wallet/account, type 1) for the call screen's panels;
 * the reply's account is handed to the callback, a failed request hands nothing.
 */
package com.evletra.tanz.ui.promotion

import callback.ApiCallback
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.data.UserAccount
import com.evletra.tanz.data.UserAccountResp
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object WalletAccounts {
    /** The coin balance account type of wallet/account. */
    const val ACCOUNT_TYPE_COIN = 1

    @JvmStatic
    fun queryCoinAccount(callback: (UserAccount) -> Unit): Disposable {
        return TanzApplication.getInstance().apiService.getWalletAccount(ACCOUNT_TYPE_COIN)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : ApiCallback<CommonRsp<UserAccountResp>>() {
                override fun onSuccess(rsp: CommonRsp<UserAccountResp>?) {
                    val account = rsp?.takeIf { it.code == 0 }?.data?.account ?: return
                    callback(account)
                }
            })
    }
}
