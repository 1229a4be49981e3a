/*
 * Pages through banner images, building each page on demand and removing it when the pager drops
 * it. A tap on a page's detail button opens that banner's target. The page's root view is both
 * what goes into the container and the key object returned to the pager, and isViewFromObject
 * matches them by identity.
 */
package com.evletra.tanz.ui.home

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.evletra.tanz.AppNavigator
import com.evletra.tanz.TanzApplication
import com.evletra.tanz.data.BannerDetailData
import com.evletra.tanz.ui.promotion.TanzPromptRechargeActivity
import com.lzf.easyfloat.utils.DisplayUtils
import display.ScreenUtils
import image.ImageLoader
import app.databinding.ItemBannerBinding

class BannerPagerAdapter(context: Activity, mBanners: List<BannerDetailData>) : PagerAdapter() {
    private val activity: Activity
    /**
     * Set only from the constructor, so a different list needs a new adapter.
     */
    private var banners: List<BannerDetailData> = mBanners

    init {
        activity = context
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun getCount(): Int {
        return banners.size
    }

    private fun dpToPx(dp: Float): Int {
        return DisplayUtils.dp2px(activity, dp)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val data = banners[position]
        val binding: ItemBannerBinding = ItemBannerBinding.inflate(LayoutInflater.from(activity))
        val url: String = data.image_url
        val screenWidth = ScreenUtils.getScreenWidth()
        // The image is sized to the screen width minus 16 dp and is 130 dp tall.
        ImageLoader.load(url, binding.banner, screenWidth - dpToPx(16F), dpToPx(130F))
        container.addView(binding.root)
        binding.detailButton.setOnClickListener { openBanner(data) }
        return binding.root
    }

    private fun openBanner(data: BannerDetailData) {
        // Called with this key and 1 on every tap, before any navigation.
        TanzApplication.getInstance().checkNonEmpty("click_on_banner", 1)
        // Type 0 opens scheme_url as a web page. For type 1, scheme_url naming the recharge
        // activity class opens that screen with 0L and 16; any other value is opened as a scheme.
        // Other types only make the call above.
        when (data.type) {
            0 -> {
                AppNavigator.openWebUrl(activity, data.scheme_url)
            }

            1 -> {
                if (TextUtils.equals(data.scheme_url, TanzPromptRechargeActivity::class.java.name)) {
                    TanzPromptRechargeActivity.start(activity, 0L, 16)
                } else {
                    AppNavigator.openScheme(activity, data.scheme_url)
                }
            }
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The object is the root view that instantiateItem returned, so the cast holds.
        container.removeView(`object` as View)
    }
}
