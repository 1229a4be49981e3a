/*
 * Shows the login screen and turns one of three sign-in routes into a stored session, then opens
 * the main screen. Every button goes through handleLoginChoice, which first requires the terms
 * agreement. It then starts one of three routes: a quickLogin request, a Google sign-in activity
 * whose ID token is sent to thirdPartyLogin, or the separate account page. The account page stores
 * nothing itself; it posts its response back as a TanzEventUserLoginSync handled here. All success
 * paths store user, session, auth flag and secret in the same order, reload the app session, open
 * the main screen and finish; nonzero codes go to handleLoginFailure.
 */
package com.evletra.tanz.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.evletra.http.model.CommonLoginData
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.AppNavigator
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.AppPreferences
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.User
import com.evletra.tanz.data.event.TanzEventAppOverdueSession
import com.evletra.tanz.data.event.TanzEventUserLoginSync
import com.lzf.easyfloat.utils.DisplayUtils
import app.databinding.LoginActivityBinding
import dialog.MessageDialog
import org.greenrobot.eventbus.Subscribe
import callback.ApiCallback
import org.greenrobot.eventbus.ThreadMode
import util.Logger
import util.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TanzLoginActivity : TanzActivity() {

    private lateinit var binding: LoginActivityBinding
    /**
     * Created in setupGoogleSignIn during onCreate and signed out in onDestroy, so the Google
     * account cached by the client is cleared when this screen goes away.
     */
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * Holds the last dialog from showMessageDialog so that a newer failure message replaces it
     * instead of stacking a second dialog.
     */
    private var confirmDialog: MessageDialog? = null
    /**
     * Registered in setupGoogleSignIn from onCreate; AndroidX requires registerForActivityResult
     * before the activity starts, so this registration must stay in onCreate, and the launcher is
     * unusable before it.
     */
    private lateinit var resultLauncher: ActivityResultLauncher<Intent>

    companion object {
        // Each value selects one branch in handleLoginChoice, one per login button.
        enum class LoginType {
            QuickLogin,      // 快速登录
            GoogleLogin,     // Google登录
            UserLogin        // 普通用户登录
        }
    }

    /**
     * Shared by all three success callbacks when code is nonzero: code 9040 shows a modal dialog
     * with the server message, any other code shows a toast only when msg is non-empty, so an
     * empty message gives the user no feedback at all.
     */
    private fun handleLoginFailure(rsp: CommonRsp<CommonLoginData>) {
        if (rsp.code == 9040) {
            showMessageDialog(rsp.msg)
        } else if (!TextUtils.isEmpty(rsp.msg)) {
            ToastUtils.showText(rsp.msg)
        }
    }

    private fun startGoogleSignIn() {
        // The result comes back through the callback registered in setupGoogleSignIn, not through
        // a return value here.
        val signInIntent: Intent? = googleSignInClient?.signInIntent
        resultLauncher.launch(signInIntent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LoginActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupGoogleSignIn()
        setupClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        googleSignInClient?.signOut()
    }

    private fun setupGoogleSignIn() {
        // requestIdToken is what makes account.idToken available; handleSignInResult drops the
        // sign-in without a message when that token is empty.
        val config: GoogleSignInOptions =
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .requestProfile()
                .build()
        googleSignInClient = GoogleSignIn.getClient(this, config)
        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val task: Task<GoogleSignInAccount?> =
                        GoogleSignIn.getSignedInAccountFromIntent(result.data)
                    handleSignInResult(task)
                }
            }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount?>) {
        try {
            // getResult with ApiException::class.java throws that exception when sign-in failed,
            // which the catch below turns into a toast.
            val account = completedTask.getResult(ApiException::class.java)

            Logger.logMessage("LoginActivity  handleSignInResult")
            // Signed in successfully
            if (account != null && !TextUtils.isEmpty(account.idToken)) {
                Logger.logMessage("LoginActivity  handleSignInResult  idToken received")
                loginWithGoogleToken(account.idToken, 5)
            }
        } catch (e: ApiException) {
            // Sign in failed
            Logger.logTagged("tester at sign >>>", "signInResult:failed code=" + e.statusCode)
            Toast.makeText(this@TanzLoginActivity, "Login onError", Toast.LENGTH_SHORT).show()

        }
    }


    private fun setupClickListeners() {
        // 有导航栏时增加底部边距
        if (DisplayUtils.hasNavigationBar(this)) {
            val navHeight: Int = DisplayUtils.getNavigationBarHeight(this)
            val layoutParams =
                binding.termsLineLayout.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin += navHeight
        }

        // Quick Login
        binding.quickLoginView.setOnClickListener {
            handleLoginChoice(LoginType.QuickLogin)
        }

        // Google Login
        binding.googleLoginView.setOnClickListener {
            handleLoginChoice(LoginType.GoogleLogin)
        }


        // User Login
        binding.userLogin.setOnClickListener {
            handleLoginChoice(LoginType.UserLogin)
        }

        // Runs after the listeners are set, so the hidden buttons still carry listeners but cannot
        // be tapped.
        updateLoginOptions()
    }

    private fun handleLoginChoice(loginType: LoginType?) {
        // 1. 先检查用户协议
        if (!binding.termsLineLayout.isAgreed()) {
            ToastUtils.showTextRes(R.string.tanz_string_login_tips)
            return
        }

        // 2. 按登录方式处理
        when (loginType) {
            LoginType.QuickLogin -> {
                quickLogin()
            }

            LoginType.GoogleLogin -> {
                startGoogleSignIn()
            }

            LoginType.UserLogin -> {
                openUserLogin()
            }

            else -> {
            }
        }
    }

    private fun openUserLogin() {
        startActivity(Intent(this, TanzUserLoginPageActivity::class.java))
    }

    private fun updateLoginOptions() {
        // When no ticket data is stored, apply is skipped and all three buttons keep the
        // visibility from the layout.
        AppPreferences.getTicketCache()?.apply {
            if (login_google) {
                binding.googleLoginView.visibility = View.VISIBLE
            } else {
                binding.googleLoginView.visibility = View.GONE
            }

            if (login_quick) {
                binding.quickLoginView.visibility = View.VISIBLE
            } else {
                binding.quickLoginView.visibility = View.GONE
            }

            if (login_user) {
                binding.userLogin.visibility = View.VISIBLE
            } else {
                binding.userLogin.visibility = View.GONE
            }
        }
    }

    private fun quickLogin() {
        // The client info JSON is the only argument the quick login request sends.
        val clientInfo: String? = TanzApplication.getAppInstance().clientInfo.toJson()
        val observable =
            TanzApplication.getInstance()
                .apiService
                .loginByDevice(clientInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        addDisposable(
            observable.subscribeWith(object : ApiCallback<CommonRsp<CommonLoginData>>() {


                // showLoading in onStart is paired with hideLoading in onEnd; success also hides
                // it before navigating away.
                override fun onSuccess(rsp: CommonRsp<CommonLoginData>) {
                    if (rsp.code == 0) {
                        // These four stores come before loadUserSession and refreshAfterLogin; the
                        // same sequence is repeated in loginWithGoogleToken and onEventMainThread,
                        // so the three copies must change together.
                        AppPreferences.saveMyUserInfo(User(rsp.data.user))
                        AppPreferences.setSession(rsp.data.session)
                        AppPreferences.markAesAuthNew()
                        AppPreferences.setSecretKey(rsp.data.secret)

                        TanzApplication.getInstance().loadUserSession()
                        TanzApplication.getInstance().refreshAfterLogin()
                        hideLoading()
                        AppNavigator.openMain(this@TanzLoginActivity)
                        // Finishing removes the login screen, so back from the main screen does
                        // not return here.
                        finish()
                    } else {
                        handleLoginFailure(rsp)
                    }
                }

                override fun onEnd() {
                    super.onEnd()
                    hideLoading()
                }

                // Transport errors show msg as given, without the empty check that
                // handleLoginFailure applies.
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

    private fun loginWithGoogleToken(token: String?, type: Int) {
        // An empty token or empty client info returns before any request, so no loading indicator
        // or message appears.
        if (TextUtils.isEmpty(token)) {
            return
        }

        val clientInfo: String? = TanzApplication.getAppInstance().clientInfo.toJson()
        if (TextUtils.isEmpty(clientInfo)) {
            return
        }

        val observable =
            TanzApplication.getInstance()
                .apiService
                .loginBySns(1, type, token, clientInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        addDisposable(
            observable.subscribeWith(object : ApiCallback<CommonRsp<CommonLoginData>>() {


                override fun onSuccess(rsp: CommonRsp<CommonLoginData>) {
                    if (rsp.code == 0) {
                        val user: User = User(rsp.data.user)
                        AppPreferences.saveMyUserInfo(user)
                        AppPreferences.setSession(rsp.data.session)
                        AppPreferences.markAesAuthNew()
                        AppPreferences.setSecretKey(rsp.data.secret)

                        TanzApplication.getInstance().loadUserSession()
                        TanzApplication.getInstance().refreshAfterLogin()
                        hideLoading()

                        // Only the Google and account-page paths report the login event; quick
                        // login does not call trackUserLogin.
                        trackUserLogin(user.uid)
                        AppNavigator.openMain(this@TanzLoginActivity)
                        finish()
                    } else {
                        handleLoginFailure(rsp)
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

    /**
     * Receives the response posted by TanzUserLoginPageActivity, which forwards only codes 0 and
     * 9040; code 0 finishes the login like the Google path, while 9040 reaches handleLoginFailure
     * and its dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventUserLoginSync?) {
        if (event == null) {
            return
        }
        val rsp: CommonRsp<CommonLoginData>? = event.resp
        if (rsp != null) {
            if (rsp.code == 0) {
                val user: User = User(rsp.data.user)
                AppPreferences.saveMyUserInfo(user)
                AppPreferences.setSession(rsp.data.session)
                AppPreferences.markAesAuthNew()
                AppPreferences.setSecretKey(rsp.data.secret)

                TanzApplication.getInstance().loadUserSession()
                TanzApplication.getInstance().refreshAfterLogin()
                hideLoading()

                trackUserLogin(user.uid)
                AppNavigator.openMain(this)
                finish()
            } else {
                handleLoginFailure(rsp)
            }
        }
    }

    private fun trackUserLogin(uid: Long) {
        // The event uses a fixed token string, and the uid is attached as a decimal string, so
        // 1024 becomes "1024".
        val adjustEvent: AdjustEvent = AdjustEvent("ADJUST_EVENT_TOKEN")
        adjustEvent.addCallbackParameter("user_id", uid.toString())
        Adjust.trackEvent(adjustEvent)
    }

    private fun showMessageDialog(msg: String?) {
        // Any dialog still open is cancelled and dropped before the new one is built.
        if (confirmDialog != null) {
            confirmDialog?.cancel()
            confirmDialog = null
        }
        val dialog = MessageDialog(this)
        confirmDialog = dialog
        dialog.setContent(msg)
        dialog.setConfirmText(getString(R.string.tanz_string_got_it))
        dialog.setSingleButton()
        // Confirm only dismisses; confirmDialog keeps the reference until the next call replaces
        // it.
        dialog.setConfirmClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the account page, so the socket is
        // disconnected whenever this screen is in front.
        TanzApplication.getAppInstance().disconnectSocket()
    }

    // 登录页不处理会话过期事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onEventMainThread(event: TanzEventAppOverdueSession?) {
    }
}
