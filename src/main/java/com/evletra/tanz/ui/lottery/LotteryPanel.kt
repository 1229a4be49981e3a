/*
 * The lottery panel over the main screen: the activity's title, the draws left and a 3 x 3 grid of
 * prize cells around the start cell (LotteryPrizeAdapter). A tap on a prize cell selects it; the
 * start cell then confirms the selected prize with lottery/confirmUserWonItem. A confirmed prize
 * is shown in a toast, the activity list is fetched again and the panel closes.
 */
package com.evletra.tanz.ui.lottery

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.ApiCallback
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.AppPreferences
import com.evletra.tanz.base.BasePanel
import com.evletra.tanz.data.LotteryPrizeItem
import com.evletra.tanz.data.OperationalActivityVo
import com.evletra.tanz.ui.lottery.adapter.LotteryPrizeAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import recycler.ClickListenerHolder
import util.ToastUtils

/**
 * Shows the lottery card through BasePanel; adapter holds the nine cells and the current
 * selection, request holds the confirm call in flight.
 */
class LotteryPanel(context: Context, val activityVo: OperationalActivityVo) :
    BasePanel(context, R.layout.tanz_layout_panel_common_center) {

    private val adapter: LotteryPrizeAdapter
    /**
     * The confirm call in flight; while it is set and not disposed, another confirm is refused.
     */
    private var request: Disposable? = null

    init {
        val density = context.resources.displayMetrics.density
        // The grid width in pixels is the screen width minus 88 dp, e.g. 1080 - 264 = 816 px at
        // density 3; the adapter receives the same width.
        val gridWidth = context.resources.displayMetrics.widthPixels - (88 * density).toInt()
        val card = LinearLayout(context)
        card.orientation = LinearLayout.VERTICAL
        card.gravity = Gravity.CENTER_HORIZONTAL
        val pad = (16 * density).toInt()
        card.setPadding(pad, pad, pad, pad)
        card.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = 16 * density
        }
        // Centred in the panel with 32 dp margins on each side.
        card.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER
        ).apply { setMargins(pad * 2, 0, pad * 2, 0) }

        val title = TextView(context)
        title.text = if (TextUtils.isEmpty(activityVo.title))
            context.getString(R.string.tanz_string_home_lottery_title) else activityVo.title
        title.textSize = 18f
        title.setTypeface(title.typeface, Typeface.BOLD)
        title.setTextColor(ContextCompat.getColor(context, R.color.tanz_color_1A1A1A))
        card.addView(title)

        val draws = TextView(context)
        draws.text = context.getString(
            R.string.tanz_string_home_lottery_draws, activityVo.lottery?.draw_number_remain ?: 0
        )
        draws.setTextColor(ContextCompat.getColor(context, R.color.tanz_color_B7B7B7))
        card.addView(draws)

        adapter = LotteryPrizeAdapter(context, gridWidth)
        val grid = RecyclerView(context)
        // Three columns turn the nine cells from buildCells into a 3 x 3 grid.
        grid.layoutManager = GridLayoutManager(context, 3)
        grid.adapter = adapter
        card.addView(grid, LinearLayout.LayoutParams(gridWidth, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = pad
        })

        adapter.updateData(buildCells(activityVo.lottery?.prizes))
        // The selection lives in the adapter; notifyDataSetChanged rebinds every cell, so both the
        // old and the new selection are redrawn.
        adapter.clickListener = ClickListenerHolder.ChatBoxClickListener { position, _ ->
            adapter.setSelectedPosition(position)
            adapter.notifyDataSetChanged()
        }
        adapter.onItemClick = { confirmSelected() }

        setContent(card) { _, _ -> }
        // Closing the panel disposes a pending confirm, so its callbacks do not run after the
        // panel is gone.
        setOnDismissListener { request?.dispose() }
    }

    /**
     * Eight cells around the start cell in the middle; missing prizes become empty cells.
     */
    private fun buildCells(prizes: List<LotteryPrizeItem>?): List<LotteryPrizeItem> {
        val cells = ArrayList<LotteryPrizeItem>()
        // Only the first eight prizes are used; e.g. twelve prizes give eight cells and four are
        // dropped.
        prizes?.take(8)?.let { cells.addAll(it) }
        while (cells.size < 8) {
            cells.add(LotteryPrizeItem(type = LotteryPrizeItem.TYPE_LOCAL_EMPTY))
        }
        // Inserting at index 4 puts the start cell in the middle of the 3 x 3 grid and shifts the
        // later cells one place on; e.g. five prizes give prizes at 0-3, start at 4, the fifth
        // prize at 5 and empty cells at 6-8.
        cells.add(4, LotteryPrizeItem(type = LotteryPrizeItem.TYPE_LOCAL_START))
        return cells
    }

    private fun confirmSelected() {
        val prize = adapter.selectedItem()
        // Nothing is sent without a selection, for a cell with a negative type, or while a confirm
        // is still pending.
        if (prize == null || prize.type < 0 || request?.isDisposed == false) {
            return
        }
        // The server is told which activity and which prize the user confirmed.
        request = TanzApplication.getInstance().apiService.confirmWonItem(activityVo.id, prize.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiCallback<CommonRsp<*>>() {
                override fun onSuccess(rsp: CommonRsp<*>?) {
                    // A refused reply leaves the panel open so the user can try again; its message
                    // is shown only if the server sent one.
                    if (rsp == null || rsp.code != 0) {
                        rsp?.msg?.let { ToastUtils.showToast(it) }
                        return
                    }
                    // Sets the same shown flag that LotteryFloatView sets when it opens the panel.
                    activityVo.lottery?.let { AppPreferences.setLotteryAcShowed(it.id, true) }
                    // The toast names the prize, or leaves the name empty if the prize has no
                    // title.
                    ToastUtils.showToast(
                        TanzApplication.getInstance().getString(R.string.tanz_string_home_lottery_won, prize.title ?: "")
                    )
                    // The activity list is fetched again before the panel closes.
                    LotteryActivityManager.getInstance().fetchActivities(true)
                    dismiss()
                }

                override fun onFailure(msg: String?) {
                    // On failure the panel stays open; the server's message is shown, or a network
                    // error text if there is none.
                    ToastUtils.showToast(msg ?: TanzApplication.getInstance().getString(R.string.tanz_string_network_error))
                }
            })
    }
}
