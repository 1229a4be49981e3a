/*
 * The floating badge of the running operational activity on the main screen (LotteryFloatBinding).
 * For a lottery it shows the lottery badge with the time its entry stays up; for a first-charge
 * offer the first-charge badge with the time until the offer ends. A tap on a badge opens its
 * panel (LotteryPanel, or a BasePanel with FirstChargeView); bind(activity, true) opens it at
 * once, and an opened lottery is marked as shown so it does not open by itself again. clear()
 * stops the count-down and closes both panels.
 */
package com.evletra.tanz.ui.lottery

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.databinding.FirstChargeBinding
import app.databinding.LotteryFloatBinding
import com.evletra.tanz.base.AppPreferences
import com.evletra.tanz.base.BasePanel
import com.evletra.tanz.data.OperationalActivityVo
import com.evletra.tanz.ui.promotion.TanzPromptRechargeActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class LotteryFloatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = LotteryFloatBinding.inflate(LayoutInflater.from(context), this, true)
    private var activityVo: OperationalActivityVo? = null
    private var ticker: Disposable? = null
    private var endTime = 0L

    var lotteryPanel: LotteryPanel? = null
        private set
    var firstChargePanel: BasePanel? = null
        private set

    init {
        binding.lotteryFloat.setOnClickListener { activityVo?.let { showLotteryPanel(it) } }
        binding.firstChargeFloat.setOnClickListener { activityVo?.let { showFirstChargePanel(it) } }
        binding.firstChargeImg.setOnClickListener { activityVo?.let { showFirstChargePanel(it) } }
        showLotteryViews(false)
        showFirstChargeViews(false)
    }

    /**
     * Shows the badge of activity; with showPanel its panel opens too (unless already open).
     */
    fun bind(activity: OperationalActivityVo, showPanel: Boolean) {
        activityVo = activity
        stopTicker()
        if (activity.isLottery) {
            showFirstChargeViews(false)
            showLotteryViews(true)
            val lottery = activity.lottery
            endTime = if (lottery != null && !lottery.participated && lottery.remainDisplayTime > 0)
                System.currentTimeMillis() + lottery.remainDisplayTime * 1000 else 0L
            if (showPanel) showLotteryPanel(activity)
        } else if (activity.isFirstCharge) {
            showLotteryViews(false)
            showFirstChargeViews(true)
            endTime = AppPreferences.getFirstChargeFloatEndTime()
            if (showPanel) showFirstChargePanel(activity)
        } else {
            clear()
            return
        }
        updateCountDown()
        if (endTime > 0) {
            ticker = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { updateCountDown() }
        }
    }

    fun clear() {
        stopTicker()
        activityVo = null
        endTime = 0
        lotteryPanel?.dismiss()
        lotteryPanel = null
        firstChargePanel?.dismiss()
        firstChargePanel = null
        showLotteryViews(false)
        showFirstChargeViews(false)
    }

    private fun showLotteryPanel(activity: OperationalActivityVo) {
        if (lotteryPanel?.isShowing == true) return
        val panel = LotteryPanel(context, activity)
        lotteryPanel = panel
        panel.show()
        activity.lottery?.let { AppPreferences.setLotteryAcShowed(it.id, true) }
    }

    private fun showFirstChargePanel(activity: OperationalActivityVo) {
        if (firstChargePanel?.isShowing == true) return
        val panelBinding = FirstChargeBinding.inflate(LayoutInflater.from(context), null, false)
        val panel = BasePanel(context)
        panelBinding.firstChargeView.bind(activity, AppPreferences.getFirstChargeFloatEndTime())
        panelBinding.firstChargeView.onChargeClick = {
            panel.dismiss()
            (context as? Activity)?.let { TanzPromptRechargeActivity.start(it, 0L, 16) }
        }
        panel.setContent(panelBinding.root) { _, _ -> }
        panel.setOnDismissListener { panelBinding.firstChargeView.stop() }
        firstChargePanel = panel
        panel.show()
    }

    private fun updateCountDown() {
        if (endTime <= 0) {
            binding.lotteryFloatCountDown.text = ""
            binding.firstChargeFloatCountDown.text = ""
            return
        }
        val left = endTime - System.currentTimeMillis()
        val text = FirstChargeView.formatLeft(left)
        binding.lotteryFloatCountDown.text = text
        binding.firstChargeFloatCountDown.text = text
        if (left <= 0) {
            // The entry's time is up: the badge goes away until the next activity arrives.
            clear()
            visibility = View.GONE
        }
    }

    private fun stopTicker() {
        ticker?.dispose()
        ticker = null
    }

    private fun showLotteryViews(show: Boolean) {
        val v = if (show) View.VISIBLE else View.GONE
        binding.lotteryFloat.visibility = v
        binding.lotteryFloatBg.visibility = v
        binding.lotteryFloatCountDown.visibility = v
        binding.lotterySloganText.visibility = v
    }

    private fun showFirstChargeViews(show: Boolean) {
        val v = if (show) View.VISIBLE else View.GONE
        binding.firstChargeFloat.visibility = v
        binding.firstChargeFloatCountDown.visibility = v
        binding.firstChargeImg.visibility = v
    }

    override fun onDetachedFromWindow() {
        stopTicker()
        super.onDetachedFromWindow()
    }
}
