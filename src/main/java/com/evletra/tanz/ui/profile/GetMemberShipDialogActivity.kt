/*
 * Shows a membership purchase offer as a centered panel hosted inside this activity, and ends the
 * activity whenever that panel is dismissed. onCreate reads the launch extras and inflates both
 * bindings before calling showDialogPanel, because the panel's content setup depends on
 * dialogViewBinding, fromType and selectHeadIndex. Inside the panel, a four-page banner with dot
 * indicators advances on a repeating timer. The VIP price list comes from the shared
 * TanzActivity.payOptions cache, or from the server when that cache has no vip entries. The pay
 * button closes the panel and passes the selected item and fromType to TanzPayHandlerActivity.
 */
package com.evletra.tanz.ui.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.BasePanel
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.AllPayOptions
import com.evletra.tanz.data.CoinChargeData
import com.evletra.tanz.ui.pay.TanzPayHandlerActivity
import com.evletra.tanz.ui.profile.adapter.CoinChargeAdapter
import com.evletra.tanz.ui.profile.adapter.GetMemberShipDialogAdapter
import databinding.ActivityGetMemberShipDialogBinding
import databinding.DialogGetMemberShipBinding
import callback.ApiCallback
import java.util.concurrent.TimeUnit
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Flowable
import io.reactivex.subscribers.DisposableSubscriber

class GetMemberShipDialogActivity : TanzActivity() {

    private lateinit var binding: ActivityGetMemberShipDialogBinding
    private lateinit var dialogViewBinding:DialogGetMemberShipBinding
    private lateinit var showPanel: BasePanel
    /**
     * Passed unchanged to TanzPayHandlerActivity on payment; it is 0 when the extra is absent.
     */
    private var fromType = 0
    /**
     * Banner page shown first, read from the launch extra and 0 when absent.
     */
    private var selectHeadIndex = 0
    /**
     * Kept so the auto-scroll subscription can be disposed before a restart and in onDestroy.
     */
    private var timerDisposable: DisposableSubscriber<Long>?=null

    companion object {
        /**
         * The activity is launched for a result with request code 100, and passing zero animations
         * makes the panel appear without a slide-in.
         */
        fun start(activity: Activity, fromType: Int = 0, selectHeadIndex: Int = 0) {
            val intent = Intent(activity, GetMemberShipDialogActivity::class.java)
            intent.putExtra("fromType", fromType)
            intent.putExtra("selectHeadIndex", selectHeadIndex)
            activity.startActivityForResult(intent, 100)
            activity.overridePendingTransition(0, 0)
        }
    }


    @Suppress("SameParameterValue")
        private fun setupPageIndicator(
        bannerDots: LinearLayout?,
        banner: ViewPager?, count: Int
    ): GetMemberShipDialogAdapter.GuideDotPageListener?{
        // Returns null and adds no dots when either view is missing or count is below 1. Otherwise
        // it adds count dots of 8dp with only the first marked selected, so count 4 gives one
        // selected dot and three normal ones. The returned listener is already registered on
        // banner.
        return if (bannerDots != null && banner != null && count >= 1) {
            val dotLayoutParams = LinearLayout.LayoutParams(
                (dpToPixels(8f)),
                (dpToPixels(8f))
            )
            // These margins are raw pixels, so adjacent dots end up 10 px apart.
            dotLayoutParams.leftMargin = 5
            dotLayoutParams.rightMargin = 5
            for (i in 0 until count) {
                val dot = ImageView(bannerDots.context)
                dot.layoutParams = dotLayoutParams
                if (i == 0) dot.setBackgroundResource(R.drawable.tanz_drawable_vip_dot_white_seleted) else dot.setBackgroundResource(
                    R.drawable.tanz_drawable_vip_dot_normal
                )
                bannerDots.addView(dot)
            }
            val guideDotPageListener = GetMemberShipDialogAdapter.GuideDotPageListener(bannerDots)
            banner.addOnPageChangeListener(guideDotPageListener)
            guideDotPageListener
        }else null
    }

    private fun bindVipList(list: List<CoinChargeData>,panel:BasePanel) {
        val mAdapter = CoinChargeAdapter(this, CoinChargeAdapter.STYLE_COMPACT)
        dialogViewBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        dialogViewBinding.recyclerView.adapter = mAdapter
        // Clicks are forwarded only when the clicked object is a CoinChargeData.
        mAdapter.setOnItemClickListener { _, item ->
            if(item is CoinChargeData){
                onItemClicked(item)
            }
        }
        // Dismissing first triggers finish through the dismiss listener. Payment starts only when
        // the adapter has a selected item, so with no selection the tap simply closes the offer.
        dialogViewBinding.payButton.setOnClickListener {
            panel.dismiss()
            val item = mAdapter.getSelectedItem()
            if(item!=null){
                TanzPayHandlerActivity.start(this,item,fromType)
            }
        }
        mAdapter.setItems(list)
    }

    private fun onItemClicked(item: Any){
    }

    private fun showDialogPanel() {
        showPanel = BasePanel(this, R.layout.tanz_layout_panel_common_center)
        // Every way of dismissing the panel, whether close, pay or the panel itself, ends the
        // activity.
        showPanel.setOnDismissListener { finish() }
        showPanel.setContentView(dialogViewBinding.root) { _, panel ->
            dialogViewBinding.viewPager.adapter = GetMemberShipDialogAdapter(this)
            setupPageIndicator(dialogViewBinding.dotsLayout, dialogViewBinding.viewPager, 4)
                ?.let { dialogViewBinding.viewPager.addOnPageChangeListener(it) }
            // The start page is set after the adapter and indicator are attached, so it lands on a
            // populated pager.
            dialogViewBinding.viewPager.currentItem = selectHeadIndex
            startAutoScroll()
            // The list is bound only when vip is non-null; otherwise the recycler stays empty.
            loadPayOptions {
                it.vip?.let { vip -> bindVipList(vip,panel) }
            }
            dialogViewBinding.closeButton.setOnClickListener { panel.dismiss() }
        }
        showPanel.show()
    }

    private fun loadPayOptions(success:(AllPayOptions)->Unit){
        // The server is asked only when there is no cache or the cache lacks vip; with a usable
        // cache, success runs synchronously.
        if(payOptions?.vip==null){
            addDisposable(
                TanzApplication.getInstance().apiService.getAllPayOptions()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(AllPayOptionsCallback(success))
            )
        }else{
            success(payOptions!!)
        }
    }

    // Moves the banner to the next page every 2.5 seconds
    private fun startAutoScroll() {
        // Disposing any earlier timer first prevents two timers from each advancing the pager on
        // every tick.
        if(timerDisposable!=null){
            timerDisposable!!.dispose()
            timerDisposable = null
        }
        timerDisposable = Flowable.interval(2500L,2500L,TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSubscriber<Long>(){
                override fun onNext(t: Long) {
                    // Each tick moves one page forward from wherever the user left the pager.
                    dialogViewBinding.viewPager.currentItem+=1
                }

                override fun onError(t: Throwable) {
                }

                override fun onComplete() {
                }

            })
    }

    override fun finish() {
        super.finish()
        // This exit animation applies to every way of leaving, because panel dismissal also ends
        // in finish.
        overridePendingTransition(0, R.anim.tanz_anim_slide_out_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGetMemberShipDialogBinding.inflate(layoutInflater)
        dialogViewBinding = DialogGetMemberShipBinding.inflate(layoutInflater)
        fromType = intent.getIntExtra("fromType", 0)
        selectHeadIndex = intent.getIntExtra("selectHeadIndex", 0)
        setContentView(binding.root)
        showDialogPanel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so it no longer touches the pager after the activity is destroyed.
        if(timerDisposable!=null){
            timerDisposable!!.dispose()
            timerDisposable = null
        }
    }
    
    /**
     * Acts only on code 0 with non-null data, storing it in the shared TanzActivity.payOptions
     * before calling success, so later loads skip the request. Any other code, or null data,
     * leaves success uncalled and the list empty.
     */
    class AllPayOptionsCallback(private val success:(AllPayOptions)-> Unit):ApiCallback<CommonRsp<AllPayOptions>>(){
        override fun onSuccess(rsp: CommonRsp<AllPayOptions>) {
            if(rsp.code==0){
                if(rsp.data!=null){
                    TanzActivity.payOptions = rsp.data
                    success(rsp.data)
                }
            }
        }
    }
}
