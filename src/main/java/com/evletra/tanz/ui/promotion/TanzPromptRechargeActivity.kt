/*
 * The recharge prompt: opened after a call when the balance ran short or the call was a
 * promotional video call, from the match screen's top-up button and from a banner. It shows the
 * coin offers with a pay button and the country's pay tip (pay_extend/country_tip). Paying hands
 * the chosen offer to TanzPayHandlerActivity with the fromType the opener gave (12 after a video
 * call, 15 after a short balance, 16 from a banner) and closes the prompt. The result carries the
 * uid of the user the prompt was opened for (the call's peer, 0 when none).
 */
package com.evletra.tanz.ui.promotion

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import app.databinding.PromptTipsItemBinding
import callback.ApiCallback
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.ActivityStarter
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.PayTipData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TanzPromptRechargeActivity : TanzActivity() {

    private var uid = 0L
    private var fromType = 0
    private lateinit var tipsLayout: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uid = intent.getLongExtra(EXTRA_UID, 0L)
        fromType = intent.getIntExtra(EXTRA_FROM_TYPE, 0)
        setResult(Activity.RESULT_CANCELED, Intent().putExtra(EXTRA_UID, uid))

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.setBackgroundColor(Color.WHITE)
        val offersView = RechargeOffersView(this, fromType) {
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_UID, uid))
            finish()
        }
        offersView.titleView.setText(R.string.tanz_string_your_yu_e_not_enough)
        root.addView(offersView)
        tipsLayout = LinearLayout(this)
        tipsLayout.orientation = LinearLayout.VERTICAL
        root.addView(tipsLayout)
        val scrollView = ScrollView(this)
        scrollView.addView(root)
        setContentView(scrollView)

        RechargeOffersView.loadPayOptions { options ->
            offersView.setOffers(options?.coin ?: options?.popup)
        }?.let { addDisposable(it) }
        loadPayTip()
    }

    private fun loadPayTip() {
        addDisposable(
            TanzApplication.getInstance().apiService.getCountryPayTip()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : ApiCallback<CommonRsp<PayTipData>>() {
                    override fun onSuccess(rsp: CommonRsp<PayTipData>?) {
                        val tip = rsp?.takeIf { it.code == 0 }?.data?.tip ?: return
                        val item = PromptTipsItemBinding.inflate(layoutInflater, tipsLayout, true)
                        item.payTipsTitle.text = tip.title
                        item.payTipsDesc.text = tip.text
                    }
                })
        )
    }

    companion object {
        private const val EXTRA_UID = "uid"
        private const val EXTRA_FROM_TYPE = "fromType"

        /** Opens the prompt for uid; fromType goes with a purchase made from it. */
        @JvmStatic
        @JvmOverloads
        fun start(activity: Activity, uid: Long, fromType: Int = 0) {
            val intent = Intent(activity, TanzPromptRechargeActivity::class.java)
            intent.putExtra(EXTRA_UID, uid)
            intent.putExtra(EXTRA_FROM_TYPE, fromType)
            ActivityStarter.start(activity, intent)
        }

        /** Opens the prompt for a result with requestCode, which is also its fromType. */
        @JvmStatic
        fun show(activity: Activity, uid: Long, requestCode: Int) {
            val intent = Intent(activity, TanzPromptRechargeActivity::class.java)
            intent.putExtra(EXTRA_UID, uid)
            intent.putExtra(EXTRA_FROM_TYPE, requestCode)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
