/*
 * Hosts the discover tab: a banner pager, a dismissible marquee pay tip, a row of region tabs and
 * a ViewPager2 of per-region DiscoverFragment pages, all under one pull-to-refresh layout.
 * initViews wires the listeners and then fires three independent requests for banners, regions and
 * the pay tip, each handled by an ApiCallback and registered with addDisposable. The regions list
 * is the shared state: the tab navigator and RegionPagerAdapter both read it, and loadRegions
 * refills it and then re-attaches the adapter so the pages are built again. Refresh and load-more
 * are forwarded to whichever page is current, which is looked up through the adapter's
 * pageFragments map.
 */
package com.evletra.tanz.ui.home.fragment

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.databinding.DiscoverTabBinding
import com.google.android.material.appbar.AppBarLayout
import com.evletra.http.rsp.CommonRsp
import com.evletra.tanz.R
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.TanzMainActivity
import com.evletra.tanz.base.TanzBindingFragment
import com.evletra.tanz.base.view.DrawablePagerTitleView
import com.evletra.tanz.data.BannerDetailData
import com.evletra.tanz.data.ConfigsBannerResp
import com.evletra.tanz.data.PayTip
import com.evletra.tanz.data.PayTipData
import com.evletra.tanz.data.RegionVO
import com.evletra.tanz.data.event.TanzEventGetVipRecharge
import com.evletra.tanz.data.event.TanzEventProfileUserInfoChanged
import com.evletra.tanz.data.event.TanzEventVIPSuccess
import com.evletra.tanz.ui.home.BannerPagerAdapter
import com.evletra.tanz.ui.profile.adapter.GetVipAdapter
import callback.ApiCallback
import util.Logger
import java.lang.ref.WeakReference
import java.util.HashMap
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DiscoverTabFragment : TanzBindingFragment<DiscoverTabBinding>() {

    /**
     * Filled only by loadRegions; read by the tab navigator for the tab count, titles and VIP
     * flags, and by RegionPagerAdapter for the page count and each page's region.
     */
    val regions = ArrayList<RegionVO>()

    private lateinit var discoverDataFragmentStateAdapter: RegionPagerAdapter
    lateinit var mBannerAdapter: BannerPagerAdapter

    private fun updateRefreshEnabled(offset: Int) {
        // Pull-to-refresh is allowed only while the app bar is fully expanded, where the offset is
        // 0; once it collapses the offset goes negative, so a value such as -120 turns refreshing
        // off.
        binding.refreshLayout.setEnabled(offset >= 0)
    }
    private fun handleRefresh(it: RefreshLayout) {
        binding.refreshLayout.setEnableRefresh(true)
        binding.refreshLayout.setEnableLoadMore(true)
        // The current page is found by its ViewPager2 index in pageFragments; if that fragment was
        // never created or its weak reference has been cleared, this yields null and nothing is
        // reloaded.
        val fragment = discoverDataFragmentStateAdapter.pageFragments[binding.regionAnchorViewPager.currentItem]?.get()
        fragment?.resetAndReload()
        // A refresh also retries the region request when an earlier one left the list empty.
        if (regions.isEmpty())
            loadRegions()
    }

    private fun handleLoadMore(it: RefreshLayout) {
        val fragment = discoverDataFragmentStateAdapter.pageFragments[binding.regionAnchorViewPager.currentItem]?.get()
        fragment?.refreshData()
    }

    private var tipDismissed = false
    private fun onCloseTipClicked(view: View) {
        tipDismissed = true
        binding.payTipLayout.visibility = View.GONE
    }

    override fun initViews() {

        binding.refreshLayout.setEnableRefresh(true)
        binding.refreshLayout.setOnRefreshListener {
            handleRefresh(it)
        }
        binding.refreshLayout.setOnLoadMoreListener {
            handleLoadMore(it)
        }

        binding.payTipClose.setOnClickListener {
            onCloseTipClicked(it)
        }

        discoverDataFragmentStateAdapter = RegionPagerAdapter(requireActivity())
        // The adapter's VIP and profile handlers only run while it is registered on the bus.
        TanzApplication.getEventBus().register(discoverDataFragmentStateAdapter)

        // The app bar offset decides whether pull-to-refresh is enabled; see updateRefreshEnabled.
        binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { it, verticalOffset ->
            onAppBarOffsetChanged(it, verticalOffset)
        })

        // The navigator is attached before any regions arrive; it is redrawn in the onEnd of
        // loadRegions once the list has been filled.
        setupRegionTabs()

        // The three requests run independently and may finish in any order.
        loadBanners()
        loadRegions()
        loadPayTip()
    }


    private fun onAppBarOffsetChanged(it: AppBarLayout?, verticalOffset: Int) {
        updateRefreshEnabled(verticalOffset)
    }

    /**
     * Builds the region tab strip with one tab per entry in regions, each showing the region name
     * and a marker when the region is VIP-only and the current user is not a VIP. Clicking the
     * marker moves the pager to that tab and calls switchMainTab. Swiping the pager by hand is
     * turned off, so the tabs are the only way to change page, and bindIndicator passes the
     * pager's callbacks back to the strip.
     */
    fun setupRegionTabs() {
        val commonNavigator = CommonNavigator(requireContext())
        commonNavigator.setAdjustMode(false)

        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return regions.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.setColors(0)
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = DrawablePagerTitleView(context)
                titleView.setText(regions[index].name ?: "")
                // A VIP user never sees the marker; for anyone else it follows the region's
                // isVipOnly flag.
                val showIndicator = if (TanzApplication.getInstance().currentUser.isVip) false else regions[index].isVipOnly
                titleView.setIndicatorVisible(showIndicator)
                titleView.setIndicatorClickListener {
                    binding.regionAnchorViewPager.setCurrentItem(index)
                    switchMainTab(index)
                }
                return titleView
            }
        })

        binding.anchorRegionList.setNavigator(commonNavigator)
        binding.regionAnchorViewPager.isUserInputEnabled = false
        bindIndicator(binding.anchorRegionList, binding.regionAnchorViewPager)
    }

    private fun switchMainTab(position: Int) {
        val activity = requireActivity()
        if (activity is TanzMainActivity) {
            activity.updateRegionTabIndex(position)
        }
    }

    private fun loadBanners() {
        addDisposable(TanzApplication.getInstance().getApiService().getConfigDetail("BANNER_LIST")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : ApiCallback<CommonRsp<ConfigsBannerResp>>() {
                    override fun onSuccess(rsp: CommonRsp<ConfigsBannerResp>) {
                        // Banners are shown only when the response is not an error and carries a
                        // non-empty list; otherwise bannerContainer keeps the visibility the
                        // layout gave it.
                        if (!isError(rsp) && rsp.data?.bannerList?.isNotEmpty() == true) {
                            showBanners(rsp.data.bannerList)
                        }
                    }

                    override fun onEnd() {
                        super.onEnd()
                    }
                }))
    }

    /**
     * A response with code 0 always clears the old list, even when the "regions" key is missing or
     * empty, so the pager then falls back to a single page with no region. onEnd then sets the tab
     * strip's visibility, redraws it, and assigns the pager adapter again so its pages are created
     * afresh from the new list.
     */
    private fun loadRegions() {
        addDisposable(TanzApplication.getInstance().getApiService().listRegions()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : ApiCallback<CommonRsp<Map<String, List<RegionVO>>>>() {
                    override fun onSuccess(rsp: CommonRsp<Map<String, List<RegionVO>>>) {
                        if (rsp.code == 0) {
                            regions.clear()
                            rsp.data["regions"]?.let {
                                if (it.isNotEmpty()) {
                                    regions.addAll(it)
                                }
                            }
                        }
                    }

                    override fun onEnd() {
                        super.onEnd()
                        // With zero or one region there is nothing to switch between, so the strip
                        // is hidden while the single page still shows.
                        if (regions.size <= 1) {
                            binding.anchorRegionList.visibility = View.GONE
                        } else {
                            binding.anchorRegionList.visibility = View.VISIBLE
                        }
                        binding.anchorRegionList.navigator.notifyDataSetChanged()
                        binding.regionAnchorViewPager.adapter = discoverDataFragmentStateAdapter
                    }
                }))
    }


    private fun loadPayTip() {
        addDisposable(TanzApplication.getInstance().apiService.countryPayTip.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : ApiCallback<CommonRsp<PayTipData>>() {
                override fun onSuccess(rsp: CommonRsp<PayTipData>) {
                    if (rsp.code == 0) {
                        // The tip is stored on the application object as well as shown here.
                        if (rsp.data != null && rsp.data.tip != null) {
                            TanzApplication.getAppInstance().setPayTip(rsp.data.tip)
                            showPayTipText(rsp.data.tip!!)
                        }
                    }
                }

                override fun onFailure(msg: String) {
                    Logger.log(msg)
                }
            }))
    }

    private fun showPayTipText(tip: PayTip) {
        // An empty tip text hides the whole tip layout.
        if (TextUtils.isEmpty(tip.text)) {
            binding.payTipLayout.visibility = View.GONE
            return
        }
        binding.payTipLayout.visibility = View.VISIBLE
        // Escaped \n sequences in the server text are turned into real newlines before display.
        binding.payTipText.setText(tip.text.replace("\\n", "\n"))
        binding.payTipText.setEllipsize(TextUtils.TruncateAt.MARQUEE)
        binding.payTipText.setSingleLine()
        // The marquee scrolls only while the view is selected, and a repeat limit of -1 keeps it
        // going without end.
        binding.payTipText.setSelected(true)
        binding.payTipText.setFocusable(true)
        binding.payTipText.setMarqueeRepeatLimit(-1)
    }

    /**
     * Adds one 8dp dot per page to dotLayout, each with an 8dp right margin and only the first
     * drawn as selected, then registers a GetVipAdapter.GuideDotListener on the pager to follow
     * page changes. It adds nothing and returns null when either view is null or size is below 1.
     */
    private fun addPageDots(dotLayout: LinearLayout?, viewPager: ViewPager?, size: Int): GetVipAdapter.GuideDotListener? {
        var guideDotListener: GetVipAdapter.GuideDotListener? = null
        if (dotLayout != null && viewPager != null && size >= 1) {
            val layoutParams = LinearLayout.LayoutParams(dpToPx(8f), dpToPx(8f))
            layoutParams.rightMargin = dpToPx(8f)
            for (i in 0 until size) {
                val dotView = ImageView(dotLayout.context)
                dotView.layoutParams = layoutParams
                dotView.setBackgroundResource(if (i == 0) R.drawable.tanz_drawable_vip_dot_white_seleted else R.drawable.tanz_drawable_vip_dot_normal)
                dotLayout.addView(dotView)
            }
            guideDotListener = GetVipAdapter.GuideDotListener(dotLayout)
            viewPager.addOnPageChangeListener(guideDotListener)
        }
        return guideDotListener
    }

    private fun showBanners(bannerList: List<BannerDetailData>) {
        val activity = activity
        if (activity != null) {
            mBannerAdapter = BannerPagerAdapter(activity, bannerList)
            binding.bannerContainer.visibility = View.VISIBLE
            binding.bannerViewPager.adapter = mBannerAdapter
            // A single banner gets no dots: size 1 hides the indicator layout, while size 3 adds
            // three dots.
            if (bannerList.size > 1) {
                binding.bannerIndicatorLayout.visibility = View.VISIBLE
                addPageDots(binding.bannerIndicatorLayout, binding.bannerViewPager, bannerList.size)
            } else {
                binding.bannerIndicatorLayout.visibility = View.GONE
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        if (::discoverDataFragmentStateAdapter.isInitialized) {
            TanzApplication.getEventBus().unregister(discoverDataFragmentStateAdapter)
        }
        super.onDestroy()
    }

    /**
     * Passes every ViewPager2 scroll-state, scroll and selection callback on to the MagicIndicator
     * so the tab strip tracks the pager's position.
     */
    private fun bindIndicator(indicator: MagicIndicator, viewPager2: ViewPager2) {
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                indicator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                indicator.onPageSelected(position)
            }
        })
    }
    /**
     * Supplies one DiscoverFragment per region, or one page with a null region while regions is
     * empty. Each created fragment is given the shared refreshLayout and stored by position in
     * pageFragments as a weak reference, so the parent can reach the current page without keeping
     * it alive. The annotated handlers redraw the tab strip on VIP and profile events, since VIP
     * status decides which tabs show the marker; a VIP success also reloads the regions.
     */
    inner class RegionPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

        val pageFragments = HashMap<Int, WeakReference<DiscoverFragment>>()

        override fun createFragment(pos: Int): Fragment {
            // Indexing regions by pos relies on getItemCount matching regions.size whenever the
            // list is non-empty.
            val userListFragment = DiscoverFragment.newInstance(if (regions.isEmpty()) null else regions[pos])
            userListFragment.refreshLayout = binding.refreshLayout
            pageFragments[pos] = WeakReference(userListFragment)
            return userListFragment
        }

        override fun getItemCount(): Int {
            return if (regions.isEmpty()) 1 else regions.size
        }


        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEventMainThread(tanzEventGetVipRecharge: TanzEventGetVipRecharge?) {
            if (binding.anchorRegionList.navigator != null) {
                binding.anchorRegionList.navigator.notifyDataSetChanged()
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEventMainThread(event: TanzEventProfileUserInfoChanged?) {
            if (binding.anchorRegionList.navigator != null) {
                binding.anchorRegionList.navigator.notifyDataSetChanged()
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onEventMainThread(event: TanzEventVIPSuccess?) {
            loadRegions()
            binding.anchorRegionList.navigator?.notifyDataSetChanged()
        }
    }

    companion object
}
