/*
 * Supplies four fixed membership benefit pages to a ViewPager and makes them loop without end.
 * initPages builds the four views once, in the constructor. getCount reports Int.MAX_VALUE and
 * every position is reduced modulo the page count, so the same four views are reused as the user
 * keeps swiping. GuideDotPageListener highlights the matching indicator dot in a LinearLayout,
 * using the same modulo so that dot and page stay in step.
 */
package com.evletra.tanz.ui.profile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evletra.tanz.R
import databinding.MemberShipPageBinding

class GetMemberShipDialogAdapter internal constructor(private val context: Context) : PagerAdapter() {
    private val views = arrayListOf<View>()

    /**
     * Expects one child per page in the dot group. With no children the loop does not run, so no
     * modulo by zero happens.
     */
    class GuideDotPageListener internal constructor(llGuideGroup: LinearLayout) : ViewPager.OnPageChangeListener {

        private val guideGroup: LinearLayout = llGuideGroup
        override fun onPageScrollStateChanged(position: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            for (i in 0 until guideGroup.childCount) {
                // Example: page position 6 with 4 dots highlights dot 2, which matches views[6 %
                // 4] shown by instantiateItem.
                if (position % guideGroup.childCount == i) {
                    guideGroup.getChildAt(i).setBackgroundResource(R.drawable.tanz_drawable_vip_dot_white_seleted)
                } else {
                    guideGroup.getChildAt(i).setBackgroundResource(R.drawable.tanz_drawable_vip_dot_normal)
                }
            }
        }
    }

    init {
        initPages()
    }

    private fun initPages() {
        // 1. init total 4 guide pages.
        (0..3).forEach { i ->
            val binding = MemberShipPageBinding.inflate(LayoutInflater.from(context))
            // Each page starts from the message benefit texts and icon, and the when below
            // overwrites them for its index. All four pages use the same background drawable.
            var icon = R.drawable.tanz_drawable_mb_msg_icon
            var desc = context.getString(R.string.tanz_string_mb_msg_desc)
            var title = context.getString(R.string.tanz_string_mb_msg)
            when (i) {
                0 -> {
                    title = context.getString(R.string.tanz_string_vip_logo)
                    desc = context.getString(R.string.tanz_string_vip_logo_desc)
                    icon = R.drawable.tanz_drawable_ic_vip_crown
                    binding.bgImage.setImageResource(R.drawable.tanz_dra_gradient_vip_bg4_c12dp)
                }
                1 -> {
                    title = context.getString(R.string.tanz_string_mb_matched)
                    desc = context.getString(R.string.tanz_string_mb_matched_desc)
                    icon = R.drawable.tanz_drawable_ic_vip_chat
                    binding.bgImage.setImageResource(R.drawable.tanz_dra_gradient_vip_bg4_c12dp)
                }
                2 -> {
                    title = context.getString(R.string.tanz_string_mb_msg)
                    desc = context.getString(R.string.tanz_string_mb_msg_desc)
                    icon = R.drawable.tanz_drawable_ic_vip_images
                    binding.bgImage.setImageResource(R.drawable.tanz_dra_gradient_vip_bg4_c12dp)
                }
                3 -> {
                    title = context.getString(R.string.tanz_string_mb_region)
                    desc = context.getString(R.string.tanz_string_mb_region_desc)
                    icon = R.drawable.tanz_drawable_ic_vip_region
                    binding.bgImage.setImageResource(R.drawable.tanz_dra_gradient_vip_bg4_c12dp)
                }
            }
            binding.iconImage.setImageResource(icon)
            binding.titleText.text = title
            binding.descText.text = desc
            views.add(binding.root)
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Reduced modulo 4 to find the reused view that instantiateItem added for this position.
        val newPosition = position % views.size
        container.removeView(views[newPosition])
    }

    override fun getCount(): Int {
        // return 连续的 item 数量，就达到无限循环的效果!
        return Int.MAX_VALUE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val newPosition = position % views.size
        val view = views[newPosition]
        // A view can still be attached from another position that maps to the same index. A View
        // can have only one parent, so it is detached before being added here.
        if (view.parent != null) {
            val vp = view.parent as ViewGroup
            vp.removeView(view)
        }
        container.addView(view, 0)
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view === obj
    }
}
