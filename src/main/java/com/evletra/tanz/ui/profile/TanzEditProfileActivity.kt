/*
 * Edit screen of the signed-in user's own profile, opened from the "me" page and from the own
 * profile's toolbar. Nickname, about-me, height and weight are typed and sent with "Save" (one
 * profile/edit or profile/edit_figure call per changed value); gender is picked on
 * GenderSectionActivity and country on TanzRegionListActivity, each sent as soon as it comes
 * back; the chat price row opens TanzMyChatPriceActivity. Each change the server accepts is
 * stored as the app's user and announced with TanzEventProfileUserInfoChanged.
 */
package com.evletra.tanz.ui.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import callback.ApiCallback
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.CommonUserResp
import com.evletra.tanz.data.User
import com.evletra.tanz.data.event.TanzEventProfileUserInfoChanged
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.ToastUtils

class TanzEditProfileActivity : TanzActivity() {

    companion object {
        /**
         * These two request codes are matched in onActivityResult. A result with any other code is
         * ignored there.
         */
        const val REQUEST_GENDER = 1010
        const val REQUEST_REGION = 1009

        @JvmStatic
        fun launch(ctx: Context) {
            ctx.startActivity(Intent(ctx, TanzEditProfileActivity::class.java))
        }

        /**
         * start only forwards to launch, which needs just a Context.
         */
        @JvmStatic
        fun start(activity: Activity) = launch(activity)
    }

    private lateinit var frame: ScreenFrame
    private lateinit var nickInput: EditText
    private lateinit var signatureInput: EditText
    private lateinit var heightInput: EditText
    private lateinit var weightInput: EditText
    private lateinit var genderValue: TextView
    private lateinit var countryValue: TextView
    private lateinit var priceValue: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        frame = ScreenFrame(this, R.string.tanz_string_edit_profile)
        val scroll = ScrollView(this)
        val list = LinearLayout(this)
        list.orientation = LinearLayout.VERTICAL
        scroll.addView(list)
        frame.body.addView(scroll)

        nickInput = addInput(list, R.string.tanz_string_nickname, InputType.TYPE_CLASS_TEXT)
        signatureInput = addInput(list, R.string.tanz_string_signature, InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        // The number-only input type keeps these two fields to digits. saveTexts still turns an
        // empty or too-large value into 0, which is never sent.
        heightInput = addInput(list, R.string.tanz_string_height, InputType.TYPE_CLASS_NUMBER)
        weightInput = addInput(list, R.string.tanz_string_weight, InputType.TYPE_CLASS_NUMBER)
        // The picked gender comes back through onActivityResult under REQUEST_GENDER. The row's
        // text is set in showUser.
        genderValue = frame.addRow(list, R.string.tanz_string_gender) {
            startActivityForResult(Intent(this, GenderSectionActivity::class.java), REQUEST_GENDER)
        }
        countryValue = frame.addRow(list, R.string.tanz_string_country) {
            // A result whose region id is positive is sent from onActivityResult under
            // REQUEST_REGION.
            TanzRegionListActivity.startForResult(this)
        }
        priceValue = frame.addRow(list, R.string.tanz_string_chat_price) {
            startActivity(Intent(this, TanzMyChatPriceActivity::class.java))
        }

        val save = Button(this)
        save.setText(R.string.tanz_string_save)
        save.setOnClickListener { saveTexts() }
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(frame.dp(16), frame.dp(24), frame.dp(16), frame.dp(16))
        list.addView(save, params)

        setContentView(frame.root)
        // Passing true fills the typed fields once from the stored user. Later refreshes pass
        // false, so text typed but not yet saved is kept.
        showUser(true)
    }

    private fun addInput(parent: LinearLayout, labelRes: Int, type: Int): EditText {
        val label = TextView(this)
        label.setText(labelRes)
        label.setTextColor(Color.GRAY)
        label.setPadding(frame.dp(16), frame.dp(12), frame.dp(16), 0)
        parent.addView(label)
        val input = EditText(this)
        input.inputType = type
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(frame.dp(12), 0, frame.dp(12), 0)
        parent.addView(input, params)
        return input
    }

    /**
     * Can be null. Every caller returns early or compares against null in that case.
     */
    private fun me(): User? = TanzApplication.getAppInstance().currentUser

    /** withTexts also refills the typed fields, which is done only when the screen opens. */
    private fun showUser(withTexts: Boolean) {
        val user = me() ?: return
        if (withTexts) {
            nickInput.setText(user.nick_name ?: "")
            signatureInput.setText(user.signature ?: "")
            // A stored height of 0 or less shows an empty field rather than "0".
            heightInput.setText(if (user.height > 0) user.height.toString() else "")
            weightInput.setText(if (user.weight > 0) user.weight.toString() else "")
        }
        // Only codes 1 and 2 have labels. Any other gender shows blank.
        genderValue.text = when (user.gender) {
            1 -> getString(R.string.tanz_string_male)
            2 -> getString(R.string.tanz_string_female)
            else -> ""
        }
        countryValue.text = user.country?.name ?: ""
        // For example, a chatPrice of 30 shows "30", a space, then the tanz_string_coins_min text.
        priceValue.text = user.chatPrice.toString() + " " + getString(R.string.tanz_string_coins_min)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventProfileUserInfoChanged) {
        // This runs after each accepted change while a save is still going. It refreshes only the
        // gender, country and price labels, because false leaves the typed fields alone.
        showUser(false)
    }

    /** Sends each typed value that differs from the stored user, one request each, in order. */
    private fun saveTexts() {
        val user = me() ?: return
        val calls = ArrayList<Observable<CommonRsp<CommonUserResp>>>()
        val api = TanzApplication.getInstance().apiService
        val nick = nickInput.text.toString().trim()
        // An empty nickname is never sent, so the nickname cannot be cleared here. Text such as "
        // Ann " is trimmed to "Ann" before comparing.
        if (!TextUtils.isEmpty(nick) && nick != (user.nick_name ?: "")) calls.add(api.editNickname(nick))
        val signature = signatureInput.text.toString().trim()
        // Unlike the nickname, there is no emptiness check here. Clearing a stored signature sends
        // an empty one.
        if (signature != (user.signature ?: "")) calls.add(api.editSignature(signature))
        // Empty or non-numeric text becomes 0 and is skipped, so height and weight can be changed
        // but never cleared.
        val height = heightInput.text.toString().trim().toIntOrNull() ?: 0
        if (height > 0 && height != user.height) calls.add(api.editHeight(height))
        val weight = weightInput.text.toString().trim().toIntOrNull() ?: 0
        if (weight > 0 && weight != user.weight) calls.add(api.editWeight(weight))
        // With nothing changed, the screen closes without any request or "saved" message.
        if (calls.isEmpty()) {
            finish()
            return
        }
        // concat subscribes to each call only after the one before it completes, so nickname,
        // signature, height and weight go one at a time. An error from one ends the chain, and the
        // calls after it are not sent.
        send(Observable.concat(calls), true)
    }

    private fun send(calls: Observable<CommonRsp<CommonUserResp>>, closeWhenDone: Boolean) {
        showLoading()
        // Local to this send call. If the nickname is accepted and the height is rejected, the
        // nickname stays stored, a message is shown, and the screen stays open.
        var failed = false
        addDisposable(
            calls.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiCallback<CommonRsp<CommonUserResp>>() {
                    override fun onSuccess(rsp: CommonRsp<CommonUserResp>) {
                        val user = rsp.data?.user
                        if (rsp.code == 0 && user != null) {
                            // Each accepted answer is stored at once, so values saved earlier in
                            // the chain stay saved even if a later call fails.
                            storeUser(user)
                        } else {
                            failed = true
                            if (!TextUtils.isEmpty(rsp.msg)) ToastUtils.showText(rsp.msg)
                        }
                    }

                    override fun onFailure(msg: String) {
                        failed = true
                        ToastUtils.showTextRes(R.string.tanz_string_network_error)
                    }

                    override fun onEnd() {
                        super.onEnd()
                        hideLoading()
                        // Gender and country are sent with closeWhenDone false, so the screen
                        // stays open after them. Only a fully accepted text save closes it.
                        if (!failed && closeWhenDone) {
                            ToastUtils.showTextRes(R.string.tanz_string_saved)
                            finish()
                        }
                    }
                })
        )
    }

    /**
     * The server's copy of the user replaces the stored one (setUser stores it and posts
     * TanzEventProfileUserInfoChanged); the session stays as it is.
     */
    private fun storeUser(user: User) {
        TanzApplication.getInstance().setUser(User(user))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker, or a result without an Intent, changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) return
        val api = TanzApplication.getInstance().apiService
        when (requestCode) {
            REQUEST_GENDER -> {
                val gender = data.getIntExtra("gender", 0)
                // Sent only for a positive code that differs from the stored one. With no stored
                // user, the comparison with null is true, so any positive gender is sent.
                if (gender > 0 && gender != me()?.gender) send(api.updateGender(gender), false)
            }
            REQUEST_REGION -> {
                val regionId = data.getLongExtra("regionlistactivity_country_region_id", 0)
                // Any positive region id is sent, even one equal to the current country.
                if (regionId > 0) send(api.updateCountry(regionId), false)
            }
        }
    }
}
