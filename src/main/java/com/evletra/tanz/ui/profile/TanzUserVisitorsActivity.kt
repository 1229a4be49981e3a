/*
 * Shows a two-column grid of users who visited the profile, loaded 20 at a time from the
 * listVisitors API. The page field holds the next page to request, and each response sets it.
 * Refresh resets it to 1, load-more reuses it, and it becomes -1 once the server reports no more
 * records. Page 1 results replace the adapter contents and later pages are appended. Users without
 * VIP can open only the first visitor's profile; other taps and the unlock button open the
 * membership dialog, and a profile-change event re-checks VIP status.
 */
package com.evletra.tanz.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import databinding.ActivityUserVisitorsBinding
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.AppNavigator
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.TanzActivity
import com.evletra.tanz.data.RspRecordsParams
import com.evletra.tanz.data.User
import com.evletra.tanz.data.UserVisitor
import com.evletra.tanz.data.event.TanzEventProfileUserInfoChanged
import com.evletra.tanz.ui.home.view.GridSpacingDecoration
import com.evletra.tanz.ui.profile.adapter.UserVisitorAdapter
import callback.ApiCallback
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.scwang.smartrefresh.layout.api.RefreshLayout

class TanzUserVisitorsActivity : TanzActivity() {
    companion object {
        /**
         * visitorCount is passed under "visitor_count" and shown as the count until a response
         * reports a positive total.
         */
        fun start(ctx: Context, visitorCount: Int) {
            val intent = Intent(ctx, TanzUserVisitorsActivity::class.java).apply {
                putExtra("visitor_count", visitorCount)
            }
            ctx.startActivity(intent)
        }
    }

    /**
     * Next page to request: 1 on first load or refresh, the server's page plus one while more
     * exist, and -1 after the last page so no further request is sent.
     */
    private var page = 1
    private lateinit var binding: ActivityUserVisitorsBinding
    private lateinit var mAdapter: UserVisitorAdapter

    private fun initData() {
    }

    private fun initView() {
        binding.ivBack.setOnClickListener { onBackClick(it) }
        // If the extra is missing, the count shows 0.
        binding.tvLikesCount.text = getString(R.string.tanz_string_likes_you_count, intent.getIntExtra("visitor_count", 0))
        mAdapter = UserVisitorAdapter(this)
        binding.btnUnlock.setOnClickListener { onVipClick(it) }
        val gridLayoutManager = GridLayoutManager(this, 2)
        binding.recyclerView.layoutManager = gridLayoutManager
        binding.recyclerView.setItemViewCacheSize(20); //加缓存大小
        binding.recyclerView.adapter = mAdapter
        binding.recyclerView.addItemDecoration(GridSpacingDecoration())
        // The item arrives as Any; onItemClick checks whether it is a User.
        mAdapter.setOnItemClickListener { index: Int, user: Any ->
            onItemClick(index, user)
        }
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setOnRefreshListener { refreshLayout: RefreshLayout -> onRefresh(refreshLayout) }
        binding.refreshLayout.setOnLoadMoreListener { refreshLayout: RefreshLayout -> onLoadMore(refreshLayout) }
        // Paging starts at page 1 before the first request.
        page = 1
        loadVisitors()
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onVipClick(v: View) {
        GetMemberShipDialogActivity.start(this, 9)
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // Restarting at page 1 makes the response replace the list instead of appending to it;
        // load-more, turned off after the last page, may find pages again.
        page = 1
        binding.refreshLayout.setEnableLoadMore(true)
        loadVisitors()
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        // Requests the page stored by the previous response, e.g. 3 after page 2 returned has_more
        // true.
        loadVisitors()
    }

    private val isVip: Boolean
        get() = TanzApplication.getAppInstance().currentUser.isVip

    private fun loadVisitors() {
        // After the last page no request is made; only the refresh layout call runs before
        // returning.
        if (page == -1) {
            binding.refreshLayout.finishLoadMore()
            return
        }
        // page this request was made for
        val requestPage = page
        addDisposable(TanzApplication.getInstance().getApi().listVisitors(requestPage, 20)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribeWith(object : ApiCallback<CommonRsp<RspRecordsParams<UserVisitor>>>() {
                // requestPage is used here instead of page because onSuccess may already have
                // moved page to the next number or -1.
                override fun onEnd() {
                    super.onEnd()
                    binding.apply {
                        refreshLayout.finishLoadMore()
                        refreshLayout.finishRefresh()
                    }
                    // page is -1 here only when the response just handled was the last page.
                    if (page == -1) {
                        binding.refreshLayout.setEnableLoadMore(false)
                    }
                    // The empty state and the unlock button are set only after a first-page load.
                    // An empty list hides the button, and a non-empty one shows it to users
                    // without VIP.
                    if (requestPage == 1) {
                        if (mAdapter.isEmpty()) {
                            binding.refreshLayout.setEnableLoadMore(false)
                            showEmptyView(
                                R.id.empty_container,
                                R.drawable.tanz_drawable_ic_empty_common,
                                getString(R.string.tanz_string_no_data)
                            )
                            binding.btnUnlock.visibility = View.GONE
                        } else {
                            removeEmptyView()
                            binding.btnUnlock.visibility = if (this@TanzUserVisitorsActivity.isVip) View.GONE else View.VISIBLE
                        }
                    }
                }

                override fun onSuccess(commonRsp: CommonRsp<RspRecordsParams<UserVisitor>>?) {
                    commonRsp?.let { rsp ->
                        if (rsp.code == 0) {
                            val size = commonRsp.data.total
                            // A total of 0 keeps the count from the intent.
                            if (size > 0) {
                                binding.tvLikesCount.text =
                                    getString(R.string.tanz_string_likes_you_count, commonRsp.data.total)
                            }
                            if (requestPage == 1) {
                                mAdapter.updateVisitors(commonRsp.data.records)
                            } else {
                                mAdapter.appendVisitors(commonRsp.data.records)
                            }
                            // -1 marks that there are no more pages
                            page = if (commonRsp.data.has_more) {
                                // E.g. a response for page 2 with has_more true sets page to 3.
                                commonRsp.data.page + 1
                            } else {
                                -1
                            }
                        }
                    }
                }
            }))
    }

    private fun onItemClick(index: Int, item: Any?) {
        // Opens the profile only when the item is a User and the user is VIP or tapped index 0;
        // every other tap opens the membership dialog.
        if (item is User && (this.isVip || index == 0)) { // vip or first item
            AppNavigator.openUserProfile(this@TanzUserVisitorsActivity, item.uid)
        } else {
            GetMemberShipDialogActivity.start(this@TanzUserVisitorsActivity, 9)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be set before initView, which reads every view through it.
        binding = ActivityUserVisitorsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initData()
        initView()
    }

    /**
     * Runs on the main thread (ThreadMode.MAIN). Every row is redrawn and the unlock button reset,
     * because VIP status may have changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventProfileUserInfoChanged: TanzEventProfileUserInfoChanged) {
        mAdapter.notifyDataSetChanged()
        binding.btnUnlock.visibility = if (this@TanzUserVisitorsActivity.isVip) View.GONE else View.VISIBLE
    }
}
