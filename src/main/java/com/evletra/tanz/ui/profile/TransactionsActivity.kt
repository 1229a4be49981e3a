/*
 * Lists account bills for one month, 50 per request, paging by the id of the last record received.
 * lastId is the cursor: 0 loads from the start, and refresh or picking a month resets it to 0
 * before reloading. Load-more sends the current cursor. A response replaces the list when lastId
 * is 0 and appends otherwise, then moves the cursor to its last record's id; a response to a
 * request sent before the month or the cursor last changed is dropped. month is kept in
 * yyyy-MM form; it starts at the current month and the date picker changes it.
 */
package com.evletra.tanz.ui.profile

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.RspRecordsBillParams
import com.evletra.tanz.data.TransType
import com.evletra.tanz.data.UserAccountTrans
import com.evletra.tanz.ui.profile.adapter.EarningsAdapter
import callback.ApiCallback
import databinding.ActivityTransactionsBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.bigkoo.pickerview.builder.TimePickerBuilder

class TransactionsActivity : TanzActivity() {
    private lateinit var binding: ActivityTransactionsBinding
    private lateinit var earningsAdapter: EarningsAdapter

    /**
     * Sent with every bills request; nothing in this class changes it from 0.
     */
    private var accountId = 0L
    /**
     * Cursor: 0 means start of the month's list; otherwise it is the id of the last record
     * received.
     */
    private var lastId = 0L
    private var pageSize = 50
    /**
     * Month filter in yyyy-MM form, set by onCreate and onDateSelected.
     */
    private var month = ""

    private fun loadBills() {
        // Captured before the call so onEnd can tell a first load from load-more even after
        // onSuccess has advanced lastId, and so onSuccess can drop an answer to a request made
        // before the month or the cursor changed.
        val currentLastId = lastId
        val currentMonth = month
        val disp =
            TanzApplication.getInstance().getApi().getBills(1, accountId, month, lastId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : ApiCallback<CommonRsp<RspRecordsBillParams<UserAccountTrans, TransType>>>() {
                    override fun onSuccess(commonRsp: CommonRsp<RspRecordsBillParams<UserAccountTrans, TransType>>?) {
                        commonRsp?.let { rsp ->
                            if (rsp.code == 0 && currentLastId == lastId && currentMonth == month) {
                                if (lastId == 0L) {
                                    earningsAdapter.setTransactions(commonRsp.data.records)
                                } else {
                                    earningsAdapter.addTransactions(commonRsp.data.records)
                                }
                                // An empty page leaves the cursor unchanged, so the next load-more
                                // sends the same lastId again.
                                if (commonRsp.data.records.size > 0) {
                                    // E.g. if the last record has id 812, the next load-more sends
                                    // lastId 812.
                                    lastId = commonRsp.data.records.last().id
                                }
                            }
                        }
                    }

                    override fun onEnd() {
                        super.onEnd()
                        // Only first-page loads decide the empty state: the placeholder shows when
                        // the adapter is empty and is removed otherwise, with load-more turned off
                        // and on again to match.
                        if (currentLastId == 0L) {
                            binding.refreshLayout.finishRefresh()

                            if (earningsAdapter.isEmpty()) {
                                binding.refreshLayout.setEnableLoadMore(false)

                                showEmptyView(
                                    R.id.empty_container,
                                    R.drawable.tanz_drawable_ic_empty_common,
                                    getString(R.string.tanz_string_no_data)
                                )
                            } else {
                                binding.refreshLayout.setEnableLoadMore(true)
                                removeEmptyView()
                            }
                        } else {
                            // load more
                            binding.refreshLayout.finishLoadMore()
                        }
                    }
                })

        addDisposable(disp)
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting the cursor makes the response replace the list.
        lastId = 0
        loadBills()
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        // Reuses the cursor left by the last response, so the next records follow the ones already
        // shown.
        loadBills()
    }

    private fun onBackClick(v: View) {
        onBackPressed()
    }

    private fun onFilterClick(v: View) {
        showDatePicker()
    }

    private fun showDatePicker() {
        // The picker opens on the month now shown; parsing yyyy-MM gives the first day of that
        // month.
        val selDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()

        val sdf = SimpleDateFormat("yyyy-MM", Locale.getDefault())
        val currentMonth = sdf.parse(month)
        currentMonth?.let {
            selDate.time = it
        }

        // Lower bound of the selectable range; Calendar months are zero-based, so 0 is January.
        startDate.set(2010, 0, 1)
        TimePickerBuilder(this) { date, v ->
            onDateSelected(date, v)
        }.setCancelText(getString(R.string.tanz_string_cancel))
            .setSubmitText(getString(R.string.tanz_string_confirm))
            .setSubCalSize(16)
            .setCancelColor(Color.BLACK)
            .setSubmitColor(0xff8266f4.toInt())
            .setContentTextSize(20)
            .setBgColor(Color.WHITE)
            .setTitleBgColor(Color.WHITE)
            .setItemVisibleCount(5)
            .setLineSpacingMultiplier(2.0f)
            .setTextColorCenter(Color.BLACK)
            .setTextColorOut(0xff999999.toInt())
            .setDate(selDate)
            .setRangDate(startDate, endDate)
            .setLabel("", "", "", "", "", "")
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .build().show()
    }

    private fun onDateSelected(date: Date, v: View?) {
        // Formatting uses the same yyyy-MM pattern that showDatePicker parses, so the two stay in
        // step.
        val sdf = SimpleDateFormat("yyyy-MM", Locale.getDefault())
        month = sdf.format(date)
        binding.tvMonth.text = month
        // The cursor is reset so the list reloads from the start of the chosen month.
        lastId = 0
        loadBills()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTransactionsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        earningsAdapter = EarningsAdapter(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = earningsAdapter
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds 17dp above every row, including the first.
                outRect.top = dpToPixels(17f)
            }
        })

        binding.refreshLayout.setEnableRefresh(true)
        binding.refreshLayout.setOnRefreshListener { refreshLayout: RefreshLayout -> onRefresh(refreshLayout) }
        binding.refreshLayout.setOnLoadMoreListener { refreshLayout: RefreshLayout -> onLoadMore(refreshLayout) }

        binding.ivBack.setOnClickListener { onBackClick(it) }
        binding.llSelectMonth.setOnClickListener { onFilterClick(it) }

        val sdf = SimpleDateFormat("yyyy-MM", Locale.getDefault())
        // month must be set before the first loadBills so that request filters by the current
        // month.
        month = sdf.format(Date())
        binding.tvMonth.text = month

        loadBills()
    }

    companion object {
        fun start(ctx: Context?) {
            // A null context starts nothing.
            if (ctx != null) {
                val intent = Intent(
                    ctx,
                    TransactionsActivity::class.java
                )
                ctx.startActivity(intent)
            }
        }
    }
}
