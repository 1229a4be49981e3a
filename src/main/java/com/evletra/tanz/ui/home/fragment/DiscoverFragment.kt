package com.evletra.tanz.ui.home.fragment

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callback.ApiCallback
import com.evletra.base.BaseApplication
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.AppNavigator
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.TanzBindingFragment
import com.evletra.tanz.data.CollectAnchorData
import com.evletra.tanz.data.DiscoverData
import com.evletra.tanz.data.RegionVO
import com.evletra.tanz.data.RspRecordsParams
import com.evletra.tanz.data.User
import com.evletra.tanz.data.event.TanzEventBlockSync
import com.evletra.tanz.data.event.TanzEventOnlineStatusSync
import com.evletra.tanz.data.event.TanzEventVIPSuccess
import com.evletra.tanz.socket.OnlineStatusManager
import com.evletra.tanz.ui.home.DiscoverAdapter
import com.evletra.tanz.ui.home.TanzAnchorSpecialityCollectActivity
import com.evletra.tanz.ui.home.view.GridSpacingDecoration
import com.evletra.tanz.ui.profile.GetMemberShipDialogActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.databinding.FragmentDiscoverBinding
import org.greenrobot.eventbus.Subscribe
import util.Logger
import org.greenrobot.eventbus.ThreadMode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Shows a paged, two-column grid of discover entries for one region taken from the fragment
 * arguments, with some actions gated on VIP access. requestDiscoverData fetches 20 entries per
 * page. It replaces the adapter data on page 1, appends it otherwise, and advances page or marks
 * the end with -1. When scrolling stops, visible users' uids go to OnlineStatusManager, and status
 * sync events redraw the visible range. VIP and block events update access or reload from page 1.
 * The adapter and layoutManager are lateinit, so initViews must run before any other method uses
 * them.
 */
class DiscoverFragment : TanzBindingFragment<FragmentDiscoverBinding>() {

    /**
     * Next page to request. Page 1 means the response replaces the list, and -1 means the server
     * reported no more pages, which makes requestDiscoverData return early.
     */
    var page = 1

    /**
     * True while a request is in flight. It blocks further requests until onEnd clears it.
     */
    var loading = false

    /**
     * True while the grid is moving; online status sync events are ignored then.
     */
    var scrolling = false
    lateinit var adapter: DiscoverAdapter
    lateinit var layoutManager: GridLayoutManager
    /**
     * Nullable, so every refresh-layout call below uses ?. and is skipped while it is null.
     */
    var refreshLayout: SmartRefreshLayout? = null
    private var region: RegionVO? = null

    override fun initViews() {
        // Region saved by newInstance under the "region" key; it stays null when no region was
        // passed.
        region = arguments?.getParcelable("region")
        Logger.debug(
            DiscoverFragment::class.java.name
                    + " -- initFragmentLayout -region:" + region
        )

        // The adapter starts with the current VIP access, which is recomputed later on
        // TanzEventVIPSuccess.
        adapter = DiscoverAdapter(requireActivity(), hasVipAccess())

        setupRecyclerView()
        adapter.setOnItemClickListener { _, item -> onItemClick(item) }

        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // State 0 is idle. On idle the code clears scrolling and prefetches statuses. It
                // calls setEnableLoadMore(true) and autoLoadMore() when the final item is reached,
                // no load is running and page is not -1, and calls setEnableLoadMore(false) otherwise.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrolling = false
                    prefetchOnlineStatus()
                    try {
                        // With true, getLastVisiblePosition returns the last completely visible
                        // position, so a half-shown final card does not count as reaching the end.
                        val lastPosition = getLastVisiblePosition(true)
                        val totalItemCount = layoutManager.getItemCount()
                        if (lastPosition == totalItemCount - 1 && !loading && page >= 0) {
                            refreshLayout?.setEnableLoadMore(true)
                            refreshLayout?.autoLoadMore()
                        } else {
                            refreshLayout?.setEnableLoadMore(false)
                        }
                    } catch (_: Exception) {
                    }
                    return
                }
                scrolling = true
            }
        })

        // The two-argument Html.fromHtml exists from API 24, so older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.tvVipTips.text =
                Html.fromHtml(getString(R.string.tanz_string_vip_anchor_tips), 0)
        } else {
            @Suppress("DEPRECATION")
            binding.tvVipTips.text = Html.fromHtml(getString(R.string.tanz_string_vip_anchor_tips))
        }

        binding.vipTipsLayout.setOnClickListener {
            GetMemberShipDialogActivity.start(requireActivity())
        }
        // The VIP tips banner shows only when isRegionAccessible is false.
        binding.vipTipsLayout.visibility = if (isRegionAccessible) View.GONE else View.VISIBLE
    }

    private fun setupRecyclerView() {
        // Two columns, with up to 20 off-screen item views kept cached.
        layoutManager = GridLayoutManager(context, 2)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.setItemViewCacheSize(20)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(
            GridSpacingDecoration()
        )
    }

    /**
     * A User tap opens the profile only with VIP access, and otherwise opens the membership
     * screen. A CollectAnchorData tap opens the collection screen only while attached to an
     * activity.
     */
    private fun onItemClick(item: Any?) {
        if (item is User) {
            if (hasVipAccess()) {
                AppNavigator.openUserProfile(context, item)
                return
            }
            GetMemberShipDialogActivity.start(requireActivity(), 11, 3)
        } else if (item is CollectAnchorData) {
            activity?.let {
                TanzAnchorSpecialityCollectActivity.start(it, item)
            }
        }
    }

    private fun hasVipAccess(): Boolean {
        // A null region makes the first comparison false (null == false), so only VIP users pass.
        // A region that is not VIP-only lets everyone pass.
        return region?.isVipOnly == false || TanzApplication.getAppInstance().currentUser.isVip
    }

    /**
     * True when the region code equals the user's regionCode, the user is VIP, or a region is set
     * and is not VIP-only. With a null region, the first test holds only if regionCode is also
     * null.
     */
    private val isRegionAccessible: Boolean
        get() = region?.region_code == TanzApplication.getAppInstance().currentUser.regionCode
                || TanzApplication.getAppInstance().currentUser.isVip
                || (region != null && !region!!.isVipOnly)

    /**
     * Requests the current page without resetting it, so the result is appended unless page is 1.
     */
    fun refreshData() {
        requestDiscoverData()
    }

    /**
     * Page 1 makes the response replace the list. The scroll to the top happens immediately,
     * before the response arrives.
     */
    fun resetAndReload() {
        page = 1
        requestDiscoverData()
        layoutManager.scrollToPosition(0)
    }

    override fun onResume() {
        super.onResume()
        // When the fragment is visible, an empty adapter triggers a full reload from page 1.
        // Otherwise only the visible users' online statuses are refreshed.
        if (isFragmentVisible()) {
            if (adapter.itemCount == 0) {
                resetAndReload()
                return
            }
            prefetchOnlineStatus()
        }
    }

    private fun requestDiscoverData() {
        Logger.info(DiscoverFragment::class.java.name + " --- requestDiscoverData == region:" + region)
        val observable = TanzApplication.getInstance().apiService
            .exploreWebcasters(page, 20, region?.region_code)
        // After the end (-1), or while a request is running, the method returns without
        // subscribing, so repeated scroll triggers do not stack loads.
        if (page == -1) return
        if (loading) return
        loading = true
        addDisposable(
            observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object :
                    ApiCallback<CommonRsp<RspRecordsParams<DiscoverData>>>() {
                    override fun onSuccess(
                        commonRsp: CommonRsp<RspRecordsParams<DiscoverData>>?
                    ) {
                        // Only code 0 changes the data. Any other result leaves page unchanged, so
                        // the next trigger asks for the same page again.
                        if (commonRsp != null && commonRsp.code == 0) {
                            if (page == 1) {
                                adapter.setData(commonRsp.data.records)
                            } else {
                                adapter.addData(commonRsp.data.records)
                            }
                            // The next page follows the server's page number: a response for page
                            // 3 with has_more gives 4, and has_more false gives -1.
                            page = if (commonRsp.data.has_more) commonRsp.data.page + 1 else -1
                        }
                    }

                    // Clears loading so new requests can start, then calls finishRefresh() and
                    // finishLoadMore() on the refresh layout. An empty adapter shows the common empty
                    // view, calls setEnableLoadMore(false) and stops. Otherwise statuses are
                    // prefetched if the fragment is visible, the empty view is removed, and
                    // setEnableLoadMore(false) is called once the last page is reached.
                    override fun onEnd() {
                        super.onEnd()
                        loading = false
                        refreshLayout?.finishRefresh()
                        refreshLayout?.finishLoadMore()
                        if (adapter.itemCount == 0) {
                            refreshLayout?.setEnableLoadMore(false)
                            showCommonEmptyView(
                                binding.emptyContainer,
                                R.drawable.tanz_drawable_ic_empty_common, getString(R.string.tanz_string_no_data)
                            )
                            return
                        }
                        if (isFragmentVisible()) {
                            prefetchOnlineStatus()
                        }
                        removeEmptyView()
                        if (page == -1) {
                            refreshLayout?.setEnableLoadMore(false)
                        }
                    }
                })
        )
    }

    /**
     * Skips work when there is no data or the app is in the background. It collects uids only from
     * visible entries of type 1 that carry a user, and hands them to OnlineStatusManager only when
     * there is at least one.
     */
    private fun prefetchOnlineStatus() {
        if (adapter.itemCount == 0) return
        if (!BaseApplication.isForeground()) return

        val visible = getVisibleDiscoverData()
        val uids = ArrayList<Long>()
        Logger.info("${DiscoverFragment::class.java.name} ----  slice:$visible ")
        if (visible != null) {
            for (item in visible) {
                if (item.type == DiscoverData.TYPE_USER) {
                    item.user?.let { uids.add(it.uid) }
                }
            }
        }
        if (uids.isEmpty()) return
        OnlineStatusManager.instance.replacePendingUids(uids)
    }

    private val firstVisibleItemPosition: Int
        get() = layoutManager.findFirstVisibleItemPosition()

    /**
     * True asks for the last completely visible position, false for the last position that is even
     * partly visible.
     */
    private fun getLastVisiblePosition(completelyVisible: Boolean): Int {
        return if (completelyVisible) {
            layoutManager.findLastCompletelyVisibleItemPosition()
        } else {
            layoutManager.findLastVisibleItemPosition()
        }
    }

    /**
     * Clamps the last index to the adapter's range. When the layout reports -1 before anything is
     * laid out, it falls back to the head of the list: 6 entries from a list of 10, or all 4 from a
     * list of 4.
     */
    private fun getVisibleDiscoverData(): List<DiscoverData>? {
        val first = firstVisibleItemPosition
        var last = getLastVisiblePosition(false)
        val itemCount = adapter.getItemCount()
        if (last >= itemCount) {
            last = itemCount - 1
        }
        Logger.info("${DiscoverFragment::class.java.name} ----  startIndex:$first - endIndex:$last")
        val dataList = adapter.getData()
        if (dataList.isEmpty()) return null
        if (first < 0 || last < 0) {
            return dataList.take(6)
        } else {
            return dataList.slice(first..last)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventVIPSuccess) {
        Logger.debug("DiscoverDataFragment onEventMainThread TanzEventVIPSuccess")
        adapter.setCompact(hasVipAccess())
        if (TanzApplication.getInstance().currentUser.isVip) {
            binding.vipTipsLayout.visibility = View.GONE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventOnlineStatusSync) {
        val activity = activity
        if (activity == null || activity.isFinishing()) return
        if (scrolling) return
        if (!isFragmentVisible()) return
        val first = firstVisibleItemPosition
        val last = getLastVisiblePosition(false)
        val count = last - first + 1
        adapter.notifyItemRangeChanged(first, count, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: TanzEventBlockSync) {
        page = 1
        requestDiscoverData()
    }

    companion object {
        /**
         * Stores the region, even a null one, under the "region" key that initViews reads back.
         */
        fun newInstance(region: RegionVO?): DiscoverFragment {
            val fragment = DiscoverFragment()
            val bundle = Bundle()
            bundle.putParcelable("region", region)
            fragment.arguments = bundle
            return fragment
        }
    }
}
