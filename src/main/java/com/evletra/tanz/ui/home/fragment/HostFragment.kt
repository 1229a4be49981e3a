/*
 * The home tab of the main screen. A top bar switches between two pages, the region discovery
 * (DiscoverTabFragment: banners, region tabs and a user grid per region) and the grid of users the
 * user liked (UserGridFragment), and holds the match button, which opens the match entry
 * (TanzMatchFragmentActivity). The pages live in a ViewPager2 on this fragment's own child
 * fragment manager; swiping and tapping a tab both move it.
 */
package com.evletra.tanz.ui.home.fragment

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.databinding.FragmentHostBinding
import com.evletra.tanz.R
import com.evletra.tanz.base.TanzBindingFragment
import com.evletra.tanz.ui.home.TanzMatchFragmentActivity

class HostFragment : TanzBindingFragment<FragmentHostBinding>() {

    override fun initViews() {
        binding.hostViewPager.adapter = HostPagerAdapter(this)
        binding.hostViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                selectTab(position)
            }
        })
        binding.discoverTab.setOnClickListener { binding.hostViewPager.currentItem = PAGE_DISCOVER }
        binding.likedTab.setOnClickListener { binding.hostViewPager.currentItem = PAGE_LIKED }
        binding.matchButton.setOnClickListener { TanzMatchFragmentActivity.start(requireContext()) }
        selectTab(PAGE_DISCOVER)
    }

    private fun selectTab(position: Int) {
        styleTab(binding.discoverTab, position == PAGE_DISCOVER)
        styleTab(binding.likedTab, position == PAGE_LIKED)
    }

    private fun styleTab(tab: TextView, selected: Boolean) {
        tab.isSelected = selected
        tab.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        tab.textSize = if (selected) 20f else 16f
        tab.setTextColor(
            ContextCompat.getColor(requireContext(), if (selected) R.color.tanz_color_1A1A1A else R.color.tanz_color_B7B7B7)
        )
    }

    /**
     * The current page, PAGE_DISCOVER or PAGE_LIKED.
     */
    val currentPage: Int
        get() = binding.hostViewPager.currentItem

    private class HostPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            return if (position == PAGE_LIKED) UserGridFragment() else DiscoverTabFragment()
        }
    }

    companion object {
        const val PAGE_DISCOVER = 0
        const val PAGE_LIKED = 1
    }
}
