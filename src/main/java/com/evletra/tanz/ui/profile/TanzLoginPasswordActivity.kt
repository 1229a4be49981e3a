/*
 * Lets the user set a new login password using a captcha passed in by the screen that opens it.
 * onCreate stores the "captcha" intent extra, masks both password fields, adds eye toggles and
 * keeps the confirm button enabled only while both fields hold text. Submitting checks that the
 * two trimmed entries match. It then sends the user's mobile, the stored captcha and the new
 * password to updatePassword. A loading indicator stays up until the call ends, and the screen
 * closes only when the response code is 0.
 */
package com.evletra.tanz.ui.profile

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Toast
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.TanzActivity
import databinding.ActivityLoginPasswordBinding
import callback.ApiCallback
import statusbar.StatusBarHelper
import util.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TanzLoginPasswordActivity : TanzActivity() {
    private lateinit var binding: ActivityLoginPasswordBinding
    // Both password fields start out masked.
    private var passwordHidden = true
    /**
     * Each flag tracks whether its field is masked. It must start true to agree with the
     * PasswordTransformationMethod set in onCreate, or the first eye tap would do nothing visible.
     */
    private var passwordAgainHidden = true
    /**
     * Filled from the intent extra in onCreate and sent unchanged with the update request.
     */
    private var captcha = ""

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * Each tap flips the flag and picks the matching transformation. PasswordTransformationMethod
     * masks the characters, and HideReturnsTransformationMethod shows them as plain text.
     */
    private fun togglePasswordVisible(view: View) {
        passwordHidden = !passwordHidden
        if (passwordHidden) {
            binding.editNewPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        } else {
            binding.editNewPassword.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }
    }

    private fun toggleConfirmPasswordVisible(view: View) {
        passwordAgainHidden = !passwordAgainHidden
        if (passwordAgainHidden) {
            binding.editNewPasswordAgain.transformationMethod = PasswordTransformationMethod.getInstance()
        } else {
            binding.editNewPasswordAgain.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }
    }

    private fun onSubmitClick(view: View) {
        submitNewPassword()
    }

    private fun updateSubmitButton() {
        // Checks raw lengths, not trimmed ones. A field holding only "  " still enables the
        // button, though submitNewPassword would trim it to an empty password.
        val enabled = binding.editNewPassword.text.length > 0 && binding.editNewPasswordAgain.text.length > 0
        binding.btnConfirm.isEnabled = enabled
    }

    private fun submitNewPassword() {
        // Both entries are trimmed before comparing, so " abc" and "abc " count as equal and pass
        // the check.
        val newPassword = binding.editNewPassword.text.trim().toString()
        val confirm = binding.editNewPasswordAgain.text.trim().toString()
        if (newPassword != confirm) {
            ToastUtils.showRes(R.string.tanz_string_password_not_equal, Toast.LENGTH_LONG)
            return
        }
        showLoading()
        // The password sent is trimmed again from the field, which gives the same text as
        // newPassword. The trailing 1 is passed as given.
        addDisposable(TanzApplication.getApp().apiService.resetPassword(
            TanzApplication.getApp().currentUser.mobile, captcha, binding.editNewPassword.text.trim().toString(), 1
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribeWith(object : ApiCallback<CommonRsp<*>>() {
                // showMessage runs for every response, so the user sees failures too. Only code 0
                // leaves the screen.
                override fun onSuccess(resp: CommonRsp<*>) {
                    showMessage(resp)
                    if (resp.code == 0) {
                        onBackPressed()
                    }
                }

                // Hides the loading indicator shown before the request was made.
                override fun onEnd() {
                    super.onEnd()
                    hideLoading()
                }
            }))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginPasswordBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        StatusBarHelper.setTransparent(this)
        StatusBarHelper.addPaddingTop(this, binding.titleBar)
        // If the extra is absent, onCreate returns here and none of the listeners below are
        // attached.
        captcha = intent.getStringExtra("captcha") ?: return
        binding.btnBack.setOnClickListener { v -> onBackClick(v) }
        binding.editNewPassword.transformationMethod = PasswordTransformationMethod.getInstance()
        binding.editNewPasswordAgain.transformationMethod = PasswordTransformationMethod.getInstance()
        binding.editNewPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
            }
        })
        binding.editNewPasswordAgain.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
            }
        })
        binding.ivPasswordEye.setOnClickListener { v -> togglePasswordVisible(v) }
        binding.ivPasswordAgainEye.setOnClickListener { v -> toggleConfirmPasswordVisible(v) }
        // Starts disabled because both fields are empty; the text watchers re-enable it once both
        // have text.
        binding.btnConfirm.isEnabled = false
        binding.btnConfirm.setOnClickListener { v -> onSubmitClick(v) }
    }
}
