/*
 * The step after a new account's first login where the user gives a gender and a birthday.
 * Hosts FillGenderFragment, which keeps both values here; submitProfile sends them with the
 * account's nickname and avatar to user_info/fill, stores the user the server returns and opens
 * the main screen. Back leaves the app's start like the login screen does.
 */
package com.evletra.tanz.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import callback.ApiCallback
import com.evletra.http.model.CommonLoginData
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.AppNavigator
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.AppPreferences
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.User
import com.evletra.tanz.ui.login.FillGenderFragment.Companion.Gender
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import util.ToastUtils

/**
 * FillGenderFragment reads and writes the chosen gender and birthday through the getters and
 * setters here, and submitProfile sends whatever they hold at that moment.
 */
class TanzFillProfileActivity : TanzActivity() {

    companion object {
        /** Gender codes of the server: 1 male, 2 female. */
        const val GENDER_MALE = 1
        const val GENDER_FEMALE = 2

        @JvmStatic
        fun start(activity: Activity) {
            val intent = Intent(activity, TanzFillProfileActivity::class.java)
            // The screen starts as the only activity of a fresh task, so nothing from before it is
            // left to go back to.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            activity.startActivity(intent)
        }
    }

    /**
     * Starts as NONE, so submitProfile does nothing until a gender is set.
     */
    private var gender: Gender = Gender.NONE
    private var birthday: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        // The generated id gives the fragment transaction a container to target.
        container.id = View.generateViewId()
        setContentView(container)
        // Values kept so far (e.g. after a rotation) are given back to the fragment.
        savedInstanceState?.let {
            // Reads back the ordinal written in onSaveInstanceState; a missing key gives 0, the
            // first Gender constant.
            gender = Gender.values()[it.getInt("fill_gender", 0)]
            birthday = it.getString("fill_birthday")
        }
        // After recreation the fragment manager restores the tagged fragment itself, so adding it
        // again would stack a second copy.
        if (supportFragmentManager.findFragmentByTag("fill_gender") == null) {
            supportFragmentManager.beginTransaction()
                .replace(container.id, FillGenderFragment(), "fill_gender")
                .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Gender is saved by ordinal, so reordering its constants changes what a saved state
        // restores to.
        outState.putInt("fill_gender", gender.ordinal)
        outState.putString("fill_birthday", birthday)
    }

    fun getGender(): Gender = gender

    fun setGender(gender: Gender) {
        this.gender = gender
    }

    fun getBirthday(): String? = birthday

    fun setBirthday(birthday: String) {
        this.birthday = birthday
    }

    fun submitProfile() {
        // FEMALE maps to 2 and MALE to 1; any other value gives 0, which the next check rejects.
        val code = when (gender) {
            Gender.MALE -> GENDER_MALE
            Gender.FEMALE -> GENDER_FEMALE
            else -> 0
        }
        val day = birthday
        // Both values are required; without them the call returns silently, with no message and no
        // request.
        if (code == 0 || TextUtils.isEmpty(day)) return
        // Nickname and avatar come from the current user; with none, an empty name and avatar id 0
        // are sent.
        val me = TanzApplication.getAppInstance().currentUser
        // Paired with hideLoading in onEnd.
        showLoading()
        addDisposable(
            TanzApplication.getInstance().apiService
                .fillUserInfo(me?.nick_name ?: "", code, day, me?.avatar_id ?: 0L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiCallback<CommonRsp<CommonLoginData>>() {
                    override fun onSuccess(rsp: CommonRsp<CommonLoginData>) {
                        // Success needs both code 0 and a user in the reply; the user is stored,
                        // the session loaded and the main screen opened before this screen
                        // finishes.
                        val user = rsp.data?.user
                        if (rsp.code == 0 && user != null) {
                            AppPreferences.saveMyUserInfo(User(user))
                            TanzApplication.getInstance().loadUserSession()
                            AppNavigator.openMain(this@TanzFillProfileActivity)
                            finish()
                        } else if (!TextUtils.isEmpty(rsp.msg)) {
                            ToastUtils.showText(rsp.msg)
                        }
                    }

                    override fun onFailure(msg: String) {
                        // The failure message is not shown; a fixed network error text is used
                        // instead.
                        ToastUtils.showTextRes(R.string.tanz_string_network_error)
                    }

                    override fun onEnd() {
                        super.onEnd()
                        hideLoading()
                    }
                })
        )
    }
}
