/*
 * Lets the user pick a gender and a birthday, keeps both on the host TanzFillProfileActivity
 * rather than in the fragment, and marks Next as selected only when both are set. The fragment
 * must be hosted by TanzFillProfileActivity, because getFillProfileActivity casts
 * requireActivity() and throws otherwise. Next opens a confirm dialog whose confirm button calls
 * submitProfile on that activity.
 */
package com.evletra.tanz.ui.login

import android.text.TextUtils
import android.view.Gravity
import com.evletra.tanz.R
import com.evletra.tanz.base.TanzBindingFragment
import com.evletra.tanz.ui.profile.dialog.ConfirmDialog
import databinding.FragmentFillGenderBinding
import util.Logger
import com.bigkoo.pickerview.builder.TimePickerBuilder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class FillGenderFragment : TanzBindingFragment<FragmentFillGenderBinding>() {

    private var genderDialog: ConfirmDialog? = null

    companion object {
        /**
         * Shared by every instance; produces zero-padded year-month-day text in ASCII digits
         * whatever the device locale, and that text is what the activity stores as the birthday.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

        /**
         * NONE means no choice yet, and updateConfirmState treats it as incomplete.
         */
        enum class Gender {
            NONE,
            MALE,
            FEMALE
        }
    }

    override fun initViews() {
        val activity = getFillProfileActivity()

        // 初始化性别和生日显示
        selectGender(activity.getGender())
        if (TextUtils.isEmpty(activity.getBirthday())) {
            binding.birthdayText.setTextColor(getResColor(R.color.tanz_color_CCCCCC))
            binding.birthdayText.text = getString(R.string.tanz_string_gender_birthday_hint)
        } else {
            binding.birthdayText.setTextColor(getResColor(R.color.b1))
            binding.birthdayText.text = activity.getBirthday()
        }

        // 性别点击事件
        binding.maleView.setOnClickListener { selectGender(Gender.MALE) }
        binding.femaleView.setOnClickListener { selectGender(Gender.FEMALE) }

        // 下一步
        binding.nextButton.setOnClickListener {
            // isSelected doubles as the enabled flag, so taps are ignored until both gender and
            // birthday are set.
            if (binding.nextButton.isSelected) {
                showConfirmDialog()
            }
        }

        // 返回
        binding.backButton.setOnClickListener {
            // Back is forwarded only when the host really is TanzFillProfileActivity; otherwise
            // the tap does nothing.
            val activity = getActivity()
            if (activity is TanzFillProfileActivity) {
                activity.onBackPressed()
            }
        }

        // 生日选择
        binding.birthdayLayout.setOnClickListener { showDatePicker() }
    }

    private fun updateConfirmState() {
        val activity = getFillProfileActivity()
        // For example, MALE with an empty birthday gives false, and FEMALE with a stored date
        // gives true.
        binding.nextButton.isSelected = activity.getGender() != Gender.NONE
                && !TextUtils.isEmpty(activity.getBirthday())
    }

    private fun selectGender(gender: Gender) {
        binding.maleView.isSelected = gender == Gender.MALE
        binding.femaleView.isSelected = gender == Gender.FEMALE
        // The choice is saved on the activity before the Next state is recomputed, because
        // updateConfirmState reads it from there.
        getFillProfileActivity().setGender(gender)
        updateConfirmState()
    }

    private fun getFillProfileActivity(): TanzFillProfileActivity {
        return requireActivity() as TanzFillProfileActivity
    }

    private fun showDatePicker() {
        // The default is 18 years back and the range runs from 60 years back to today.
        // Calendar.set keeps the current time of day, and on February 29 it rolls a non-leap
        // target year to March 1.
        val defaultDate = Calendar.getInstance().apply {
            set(get(Calendar.YEAR) - 18, get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH))
        }
        val startDate = Calendar.getInstance().apply {
            set(get(Calendar.YEAR) - 60, get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH))
        }
        val endDate = Calendar.getInstance().apply {
            set(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH))
        }

        val pickerView = TimePickerBuilder(
            context
        ) { date, _ ->
            date?.let {
                Logger.logMessage("FillGenderFragment showDatePicker " + it.time)
                // The formatted date is stored first and the label is read back from the activity,
                // so the display always matches the stored value.
                getFillProfileActivity().setBirthday(dateFormat.format(it))
                binding.birthdayText.text = getFillProfileActivity().getBirthday()
                binding.birthdayText.setTextColor(getResColor(R.color.b1))
                updateConfirmState()
            }
        }.setTitleText(
            getString(R.string.tanz_string_select_date)
        ).setDate(
            defaultDate
        ).isCyclic(
            false
        ).setRangDate(
            startDate,
            endDate
        ).isDialog(
            true
        ).setSubmitText(
            getString(R.string.tanz_string_submit)
        ).setSubmitColor(
            getResColor(R.color.tanz_color_5A5ADA)
        ).setCancelText(
            getString(R.string.tanz_string_cancel)
        ).setCancelColor(
            getResColor(R.color.b1)
        ).setTitleBgColor(
            getResColor(R.color.white)
        ).setLabel(
            "", "", "", null, null, null
        ).setGravity(
            Gravity.CENTER
        ).isCenterLabel(
            true
        ).build()


        // 应用自定义顶部栏背景（在 build 之后）
        pickerView.findViewById(R.id.rv_topbar)
            .setBackgroundResource(R.drawable.tanz_dra_panel_bg_white)

        pickerView.show()
    }

    private fun showConfirmDialog() {
        // The dialog is created once and reused; its listeners are set again on every call.
        if (genderDialog == null) {
            genderDialog = ConfirmDialog(activity)

        }

        genderDialog?.apply {
            setConfirmClickListener {
                // submitProfile runs before dismiss, so the dialog stays on screen while the
                // activity handles the submit.
                getFillProfileActivity().submitProfile()
                dismiss()
            }
            setCancelClickListener { dismiss() }
            show()
        }
    }
}
