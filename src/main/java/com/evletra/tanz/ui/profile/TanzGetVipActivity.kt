/*
 * The membership page opened from the "me" page: the looping VIP benefit pages with their dots,
 * the signed-in user's VIP state, the VIP options (pay/all_options "vip", kept in the shared
 * TanzActivity.payOptions cache) and a pay button that hands the chosen option to
 * TanzPayHandlerActivity. A VIP bought meanwhile (TanzEventVIPSuccess) redraws the state.
 */
package com.evletra.tanz.ui.profile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.CommonUtils
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.AllPayOptions
import com.evletra.tanz.data.event.TanzEventProfileUserInfoChanged
import com.evletra.tanz.data.event.TanzEventVIPSuccess
import com.evletra.tanz.ui.pay.TanzPayHandlerActivity
import com.evletra.tanz.ui.profile.adapter.CoinChargeAdapter
import com.evletra.tanz.ui.profile.adapter.GetVipAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TanzGetVipActivity : TanzActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            context?.startActivity(Intent(context, TanzGetVipActivity::class.java))
        }
    }

    private lateinit var frame: ScreenFrame
    private lateinit var stateText: TextView
    private lateinit var adapter: CoinChargeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        frame = ScreenFrame(this, R.string.tanz_string_get_vip)
        val scroll = ScrollView(this)
        val content = LinearLayout(this)
        content.orientation = LinearLayout.VERTICAL
        scroll.addView(content)
        frame.body.addView(scroll)

        val pager = ViewPager(this)
        pager.adapter = GetVipAdapter(this)
        // The pager gets a fixed 180dp height, because inside a ScrollView it has no height of its
        // own.
        content.addView(pager, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, frame.dp(180)))
        val dots = LinearLayout(this)
        dots.gravity = Gravity.CENTER
        // Four dots are made regardless of how many pages GetVipAdapter shows, and the first
        // starts selected. Changes as pages move are left to GuideDotListener, which receives this
        // container.
        for (i in 0 until 4) {
            val dot = ImageView(this)
            val lp = LinearLayout.LayoutParams(frame.dp(8), frame.dp(8))
            lp.rightMargin = frame.dp(8)
            dot.layoutParams = lp
            dot.setBackgroundResource(if (i == 0) R.drawable.tanz_drawable_vip_dot_white_seleted else R.drawable.tanz_drawable_vip_dot_normal)
            dots.addView(dot)
        }
        content.addView(dots, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, frame.dp(24)))
        pager.addOnPageChangeListener(GetVipAdapter.GuideDotListener(dots))

        stateText = TextView(this)
        stateText.gravity = Gravity.CENTER
        stateText.setTextColor(Color.BLACK)
        stateText.setPadding(0, frame.dp(8), 0, frame.dp(8))
        content.addView(stateText)

        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        // The options list is laid out at full height inside the outer ScrollView, so the whole
        // page scrolls as one.
        list.isNestedScrollingEnabled = false
        adapter = CoinChargeAdapter(this, 0)
        list.adapter = adapter
        content.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val pay = Button(this)
        pay.setText(R.string.tanz_string_pay)
        pay.setOnClickListener {
            // With no option selected, the pay button does nothing.
            val item = adapter.getSelectedItem()
            if (item != null) {
                TanzPayHandlerActivity.start(this, item, 0)
            }
        }
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(frame.dp(16), frame.dp(16), frame.dp(16), frame.dp(16))
        content.addView(pay, params)
        setContentView(frame.root)

        // Both are drawn once here. Later changes to the VIP state arrive through the
        // TanzEventProfileUserInfoChanged handler.
        showVipState()
        loadVipOptions()
    }

    private fun showVipState() {
        val me = TanzApplication.getAppInstance().currentUser
        // A VIP sees the expiry date formatted by CommonUtils.formatDate. Everyone else, including
        // the case with no stored user, sees the get-VIP text.
        stateText.text = if (me != null && me.isVip)
            getString(R.string.tanz_string_vip_expired, CommonUtils.formatDate(me.vipExpireTime))
        else getString(R.string.tanz_string_get_vip)
    }

    private fun loadVipOptions() {
        // When the shared payOptions already holds VIP options, they are shown without a request.
        val cached = payOptions?.vip
        if (cached != null) {
            adapter.setItems(cached)
            return
        }
        // Although observeOn comes before subscribeOn, the request still runs on the io scheduler
        // and the answer arrives on the main thread. Only the vip list from the answer is given to
        // the adapter.
        addDisposable(
            TanzApplication.getInstance().apiService.getAllPayOptions()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(GetMemberShipDialogActivity.AllPayOptionsCallback { options: AllPayOptions ->
                    adapter.setItems(options.vip)
                })
        )
    }

    /**
     * The purchase event does not redraw directly. It only calls updateUserInfo, and the redraw
     * waits for the TanzEventProfileUserInfoChanged handler below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventVIPSuccess) {
        TanzApplication.getInstance().updateUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventProfileUserInfoChanged) {
        showVipState()
    }
}
