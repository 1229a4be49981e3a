/*
 * Shows the user's chat price and lets them change it from a list of allowed values. onCreate
 * shows the cached user's price right away, then refreshes it through loadUserInfo and fetches the
 * allowed values through loadOptions. Tapping the price row opens a picker with the current price
 * preselected. Choosing an entry updates the screen and saves the value with setChatPrice.
 * chatPrice is the shared state: applyPrice writes it, and the picker and savePrice read it.
 */
package com.evletra.tanz.ui.profile

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.evletra.http.model.CommonLoginData
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.User
import databinding.ActivityMyChatPriceBinding
import callback.ApiCallback
import util.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.bigkoo.pickerview.builder.OptionsPickerBuilder

class TanzMyChatPriceActivity : TanzActivity() {
    private lateinit var binding: ActivityMyChatPriceBinding
    lateinit var user: User
    /**
     * The 400 default is replaced in onCreate by the cached user's price before anything reads it.
     */
    var chatPrice: Int = 400
    /**
     * Stays empty until loadOptions succeeds; until then the picker opens with no items.
     */
    private var options: List<Int> = emptyList()

    private fun loadOptions() {
        showLoading()
        addDisposable(TanzApplication.getApp().apiService.getChatPrices(0L)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : ApiCallback<CommonRsp<MutableMap<String, MutableList<Int>>>?>() {
                override fun onSuccess(rsp: CommonRsp<MutableMap<String, MutableList<Int>>>?) {
                    // A null response or a non-zero code shows the message, if any, and leaves
                    // options as they were.
                    if (rsp == null || rsp.code != 0) {
                        ToastUtils.show(rsp?.msg)
                        return
                    }
                    // Only the "options" key is read. If it is missing, the previous list is kept.
                    val list = rsp.data["options"]
                    if (list != null) {
                        options = list
                        checkOptionsEmpty()
                    }
                }

                override fun onEnd() {
                    super.onEnd()
                    hideLoading()
                }

                override fun onFailure(msg: String?) {
                    ToastUtils.show(msg)
                }
            }))
    }

    private fun loadUserInfo() {
        addDisposable(TanzApplication.getApp().userApi.getUserInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : ApiCallback<CommonRsp<CommonLoginData>?>() {
                override fun onSuccess(rsp: CommonRsp<CommonLoginData>?) {
                    // A null response throws here because of the non-null assertion. Only code 0
                    // replaces user and the shown price.
                    if (rsp!!.code == 0) {
                        user = User(rsp.data.user)
                        chatPrice = user.extend.profile.chat_price
                        applyPrice(chatPrice)
                    }
                }
            }))
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onPriceClick(view: View) {
        showPicker()
    }

    private fun showPicker() {
        val items: MutableList<String> = ArrayList<String>()
        // Picker labels follow the order of options, for example 400 becomes "400 " followed by
        // the coins string. That shared order is what lets onOptionSelected index options
        // directly.
        for (option in options) {
            items.add(option.toString() + " " + getString(R.string.tanz_string_coins_min))
        }
        // For example, price 400 with options [100, 200, 400] preselects index 2. A price of 300
        // is not in the list, gives -1 and falls back to the first entry.
        var selectedIndex = options.indexOf(chatPrice)
        if (selectedIndex < 0 || selectedIndex > options.size) {
            selectedIndex = 0
        }
        val pickerView = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            this.onOptionSelected(options1, options2, options3, v)
        }
            .setCancelText(getString(R.string.tanz_string_cancel))
            .setSubmitText(getString(R.string.tanz_string_confirm)).setSubCalSize(16).setCancelColor(Color.BLACK).setSubmitColor(-0x7d990c).setContentTextSize(20).setBgColor(Color.WHITE).setTitleBgColor(Color.WHITE).setItemVisibleCount(5).setLineSpacingMultiplier(2f).setTextColorCenter(Color.BLACK).setTextColorOut(-0x666667)
            .build<String>()
        pickerView.setPicker(items)
        pickerView.setSelectOptions(selectedIndex)
        pickerView.show()
    }

    private fun onOptionSelected(op: Int, second: Int, third: Int, v: View?) {
        // op is the picker's index into items, which follow the order of options; an empty
        // picker (no options loaded) changes nothing.
        val newPrice = options.getOrNull(op) ?: return
        applyPrice(newPrice)
        // savePrice reads chatPrice, so applyPrice must set it first or the old price would be
        // sent.
        savePrice()
    }

    private fun savePrice() {
        showLoading()
        addDisposable(TanzApplication.getApp().apiService.updateChatPrice(chatPrice)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : ApiCallback<CommonRsp<*>?>() {
                override fun onSuccess(rsp: CommonRsp<*>?) {
                    // Shows the server's message whatever the code. The new price already shown on
                    // screen stays as it is.
                    ToastUtils.show(rsp?.msg)
                }

                override fun onEnd() {
                    super.onEnd()
                    hideLoading()
                }

                override fun onFailure(msg: String?) {
                    ToastUtils.show(msg)
                }
            }))
    }

    private fun checkOptionsEmpty() {
        // The result is not acted upon.
        options.isEmpty()
    }

    private fun applyPrice(price: Int) {
        this.chatPrice = price
        // Both price views always get the same text.
        binding.tvChatPrice.setText(price.toString())
        binding.tvPriceValue.setText(price.toString())
        checkOptionsEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMyChatPriceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Uses the cached user so a price shows at once, before the network refresh.
        user = TanzApplication.getApp().currentUser
        applyPrice(user.extend.profile.chat_price)
        binding.btnBack.setOnClickListener { view -> this.onBackClick(view) }
        binding.layoutChatPrice.setOnClickListener { view -> this.onPriceClick(view) }
        loadUserInfo()
        loadOptions()
    }
}
