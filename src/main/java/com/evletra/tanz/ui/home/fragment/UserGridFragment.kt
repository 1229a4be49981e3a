/*
 * Shows a two-column grid of users loaded page by page from getUserList, 20 per request, with
 * pull-to-refresh and load-more. nextPage is the shared cursor: 1 means reload from the start and
 * replace the adapter's data, any later value appends, and -1 means the server reported no more
 * pages, so loadPage returns at once. Every request ends by settling the refresh layout and then
 * showing or removing the empty view. onResume resets the cursor and reloads, so the grid is
 * fetched again each time the fragment comes back to the foreground.
 */
package com.evletra.tanz.ui.home.fragment

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.UserGridBinding
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.AppNavigator
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.base.TanzBindingFragment
import com.evletra.tanz.data.CollectAnchorData
import com.evletra.tanz.data.DiscoverData
import com.evletra.tanz.data.RspRecordsParams
import com.evletra.tanz.data.User
import com.evletra.tanz.ui.home.DiscoverAdapter
import com.evletra.tanz.ui.home.TanzAnchorSpecialityCollectActivity
import callback.ApiCallback
import util.Logger
import java.util.Locale
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.scwang.smartrefresh.layout.api.RefreshLayout

class UserGridFragment : TanzBindingFragment<UserGridBinding>() {
    lateinit var mAdapter: DiscoverAdapter
    /**
     * 1 starts over, -1 marks the end of the data, and any other value is the next page to
     * request.
     */
    var nextPage = 1
    private var discoverIndexType = 0

    override fun initViews() {
        mAdapter = DiscoverAdapter(requireActivity(), true)
        val layoutManager = GridLayoutManager(context, 2)
        binding.recyclerView.setLayoutManager(layoutManager)
        binding.recyclerView.setAdapter(mAdapter)
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
                // An even span index puts half of the 8dp gap on one side and an odd value on
                // the other, so two neighbouring cells end up 8dp apart; under an Arabic locale
                // the sides swap for right-to-left layout. For example, if 8dp is 24px, each cell
                // gets 12px on the side facing its neighbour.
                if (layoutParams.spanIndex % 2 == 0) {
                    if (Locale.getDefault().language == "ar") {
                        outRect.left = dpToPx(8f) / 2
                    } else {
                        outRect.right = dpToPx(8f) / 2
                    }
                } else {
                    if (Locale.getDefault().language == "ar") {
                        outRect.right = dpToPx(8f) / 2
                    } else {
                        outRect.left = dpToPx(8f) / 2
                    }
                }
                outRect.bottom = dpToPx(8f)
            }
        })
        mAdapter.setOnItemClickListener { _: Int, clickedItem: Any -> handleItemClick(clickedItem) }
        binding.refreshLayout.setEnableRefresh(true)
        binding.refreshLayout.setOnRefreshListener {
            binding.refreshLayout.setEnableRefresh(true)
            binding.refreshLayout.setEnableLoadMore(true)
            // A pull-to-refresh starts again from page 1, so its result replaces the list rather
            // than adding to it.
            nextPage = 1
            loadPage()
        }
        binding.refreshLayout.setOnLoadMoreListener { refreshLayout: RefreshLayout -> loadPage() }
    }

    private fun handleItemClick(obj: Any) {
        if (obj is User) {
            AppNavigator.openUserProfile(context, obj.uid)
        } else if (obj is CollectAnchorData) {
            activity?.let {
                TanzAnchorSpecialityCollectActivity.start(it, obj)
            }
        }
    }

    private fun loadPage() {
        if (arguments != null) {
            discoverIndexType = arguments!!.getInt("discover_index_type", 0)
        }
        // After the server has said there are no more pages, load-more does nothing until a
        // refresh or onResume sets nextPage back to 1.
        if (nextPage == -1) return
        val requested = nextPage
        addDisposable(TanzApplication.getInstance().apiService.listLikedWebcasters(nextPage, 20)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : ApiCallback<CommonRsp<RspRecordsParams<User>>>() {
                override fun onSuccess(rsp: CommonRsp<RspRecordsParams<User>>?) {
                    // A reply overtaken by a refresh or resume (the cursor moved on) is dropped.
                    if (rsp != null && rsp.code == 0 && requested == nextPage) {
                        val list = ArrayList<DiscoverData>()
                        val userList = rsp.data.records
                        if (userList != null) {
                            for (u in userList) {
                                list.add(DiscoverData(u))
                            }
                        }
                        // Page 1 replaces the adapter's data; every later page is appended.
                        if (nextPage == 1) {
                            mAdapter.setData(list)
                        } else {
                            mAdapter.addData(list)
                        }
                        // A response for page 3 with has_more true sets nextPage to 4, while
                        // has_more false sets it to -1.
                        nextPage = if (rsp.data.has_more) rsp.data.page + 1 else -1
                    }
                }

                override fun onEnd() {
                    super.onEnd()
                    binding.refreshLayout.finishRefresh()
                    binding.refreshLayout.finishLoadMore()
                    // When no items are loaded at all, load-more is turned off and the empty view
                    // is shown in emptyContainer.
                    if (mAdapter.itemCount == 0) {
                        binding.refreshLayout.setEnableLoadMore(false)
                        showCommonEmptyView(binding.emptyContainer, R.drawable.tanz_drawable_ic_empty_common, getString(R.string.tanz_string_no_data))
                    } else {
                        removeEmptyView()
                        if (nextPage == -1) {
                            binding.refreshLayout.setEnableLoadMore(false)
                        }
                    }
                }
            }))
    }

    override fun onResume() {
        super.onResume()
        Logger.log("DiscoverFragment onResume()")
        // Returning to the screen always reloads from the first page, which replaces whatever was
        // shown before, and allows load-more again as a refresh does.
        binding.refreshLayout.setEnableLoadMore(true)
        nextPage = 1
        loadPage()
    }
}
