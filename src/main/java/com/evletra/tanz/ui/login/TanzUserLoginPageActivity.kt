/*
 * Collects an account ID and password, sends them with the client info to accountLogin, and hands
 * the response back to TanzLoginActivity through the event bus instead of storing a session here.
 * The login screen stays underneath, and its TanzEventUserLoginSync handler decides whether the
 * login completes or shows a dialog.
 */
package com.evletra.tanz.ui.login

import android.os.Bundle
import android.text.TextUtils
import com.evletra.http.model.CommonLoginData
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.event.TanzEventUserLoginSync
import databinding.ActivityUserLoginBinding
import callback.ApiCallback
import util.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TanzUserLoginPageActivity : TanzActivity() {

    private lateinit var binding: ActivityUserLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        bindClickListeners()
    }

    private fun initViews() {

    }

    private fun bindClickListeners() {
        // 返回
        binding.backButton.setOnClickListener { finish() }

        // 登录
        binding.loginButton.setOnClickListener { attemptLogin() }
    }

    private fun attemptLogin() {
        var userId = binding.accountInput.text.toString()
        // Whitespace-only input counts as empty for both fields and stops with a toast before any
        // request.
        if (TextUtils.isEmpty(userId.trim())) {
            ToastUtils.showText(getString(R.string.tanz_string_login_other_id))
            return
        }

        var pwd = binding.passwordInput.text.toString()
        if (TextUtils.isEmpty(pwd.trim())) {
            ToastUtils.showText(getString(R.string.tanz_string_login_other_pwd))
            return
        }

        val clientInfo: String? = TanzApplication.getInstance().clientInfo.toJson()
        // Empty client info aborts without a message or request.
        if (TextUtils.isEmpty(clientInfo)) {
            return
        }

        val observable =
            TanzApplication.getInstance().apiService
                .login("+" + userId, pwd, clientInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        addDisposable(
            observable.subscribeWith(object : ApiCallback<CommonRsp<CommonLoginData>>() {


                override fun onSuccess(rsp: CommonRsp<CommonLoginData>) {
                    // Loading is hidden here as well as in onEnd, before the page may finish.
                    hideLoading()
                    // Codes 0 and 9040 are both forwarded and this page closes; the login screen
                    // turns 0 into a session and 9040 into a dialog. Any other code stays here as
                    // a toast when msg is non-empty.
                    if (rsp.code == 0 || rsp.code == 9040) {
                        // The response is wrapped in a TanzEventUserLoginSync and handed to the
                        // application's eventBus.
                        TanzApplication.getEventBus().post(TanzEventUserLoginSync(rsp))
                        finish()
                    } else if (!TextUtils.isEmpty(rsp.msg)) {
                        ToastUtils.showText(rsp.msg)
                    }
                }

                override fun onEnd() {
                    super.onEnd()
                    hideLoading()
                }

                override fun onFailure(msg: String) {
                    ToastUtils.showText(msg)
                }

                override fun onStart() {
                    super.onStart()
                    showLoading()
                }
            }),
        )
    }
}
