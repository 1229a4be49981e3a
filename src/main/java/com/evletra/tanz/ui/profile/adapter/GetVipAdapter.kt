/*
 * Builds a looping pager of four VIP benefit pages and a listener that keeps a row of indicator
 * dots in step with it. The four page views are inflated once in the constructor and reused for
 * the life of the adapter. The pager is given an almost unbounded count, and every position is
 * folded back onto the four views with a modulo. GuideDotListener is attached to the pager on its
 * own and folds the page index against the number of dots, so the dot row needs one child per page
 * to line up.
 */
package com.evletra.tanz.ui.profile.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import databinding.ListItemVipBinding
import com.evletra.tanz.R

class GetVipAdapter(private val context: Context) : PagerAdapter() {

    /**
     * Holds the four inflated page views; it is filled during init, so it is ready before the
     * pager first calls instantiateItem.
     */
    lateinit var layoutList: ArrayList<View>

    init {
        populateViews()
    }

    // construct 4 different layout
    private fun populateViews() {
        layoutList = ArrayList()
        for (i in 0 until 4) {
            // Inflated without a parent; the pager container attaches it later in instantiateItem.
            val binding = ListItemVipBinding.inflate(LayoutInflater.from(context))
            val view = binding.root

            // Each index from 0 to 3 has its own branch below that overwrites these three values.
            var titleResId = R.string.tanz_string_mb_msg
            var descResId = R.string.tanz_string_mb_msg_desc
            var descIconId = R.drawable.tanz_drawable_mb_msg_icon
            when (i) {
                0 -> {
                    titleResId = R.string.tanz_string_vip_logo
                    descResId = R.string.tanz_string_vip_logo_desc
                    descIconId = R.drawable.tanz_drawable_ic_vip_crown
                    binding.gradientView.setBackgroundResource(R.drawable.tanz_dra_gradient_vip_bg4)
                }
                1 -> {
                    titleResId = R.string.tanz_string_mb_matched
                    descResId = R.string.tanz_string_mb_matched_desc
                    descIconId = R.drawable.tanz_drawable_ic_vip_chat
                    binding.gradientView.setBackgroundResource(R.drawable.tanz_dra_gradient_vip_bg4)
                }
                2 -> {
                    titleResId = R.string.tanz_string_mb_msg
                    descResId = R.string.tanz_string_mb_msg_desc
                    descIconId = R.drawable.tanz_drawable_ic_vip_images
                    binding.gradientView.setBackgroundResource(R.drawable.tanz_dra_gradient_vip_bg4)
                }
                3 -> {
                    titleResId = R.string.tanz_string_mb_region
                    descResId = R.string.tanz_string_mb_region_desc
                    descIconId = R.drawable.tanz_drawable_ic_vip_region
                    binding.gradientView.setBackgroundResource(R.drawable.tanz_dra_gradient_vip_bg4)
                }
            }
            // Icon, title and description are applied after the when, using whichever branch ran
            // for this index.
            binding.icon.setImageResource(descIconId)
            binding.titleText.text = context.getString(titleResId)
            binding.descText.text = context.getString(descResId)
            layoutList.add(view)
        }

    }

    // effectively endless paging; positions wrap around layoutList
    override fun getCount(): Int {
        return Int.MAX_VALUE
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself as its key, so only reference identity with
        // the view counts as a match.
        return view === obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Folds the huge position onto the four views; for example, position 6 gives 6 % 4 = 2,
        // the third page.
        val realPosition = position % layoutList.size
        val view = layoutList[realPosition]
        // One view serves every position with the same remainder, so it may still sit in a
        // container from an earlier position; addView throws when a view already has a parent, so
        // it is detached first.
        if (view.parent != null) {
            val parent = view.parent
            (parent as ViewGroup).removeView(view)
        }
        container.addView(view, 0)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Uses the same modulo as instantiateItem to find the shared view, then takes it out of
        // the container.
        val realPosition = position % layoutList.size
        container.removeView(layoutList[realPosition])
    }

    class GuideDotListener(private var llGuideGroup: LinearLayout) :
        ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(index: Int) {
            val childCount = llGuideGroup.childCount
            for (i in 0 until childCount) {
                // Highlights the dot at index modulo the dot count; for example, with 4 dots,
                // index 9 selects dot 1. With no dots the loop body never runs, so no modulo by
                // zero happens.
                if (index % childCount == i) {
                    llGuideGroup.getChildAt(i)
                        .setBackgroundResource(R.drawable.tanz_drawable_vip_dot_white_seleted)
                } else {
                    llGuideGroup.getChildAt(i)
                        .setBackgroundResource(R.drawable.tanz_drawable_vip_dot_normal)
                }
            }
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

}
