/*
 * Supplies the three home pages by position: 0 builds a HostFragment, 1 a DialogueFragment and 2 a
 * MeFragment, while getCount reports NUM_PAGES so the pager only asks for those three.
 */
package com.evletra.tanz.ui.home

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.evletra.tanz.ui.chat.DialogueFragment
import com.evletra.tanz.ui.home.fragment.HostFragment
import com.evletra.tanz.ui.home.fragment.MeFragment

class HomePagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return NUM_PAGES
    }

    override fun getItem(position: Int): Fragment {
        // Each call builds a new fragment, and any position outside 0 to 2 falls back to a new
        // HostFragment.
        return when (position) {
            0 -> HostFragment()
            1 -> DialogueFragment()
            2 -> MeFragment()
            else -> HostFragment()
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        super.destroyItem(container, position, obj)
    }

    companion object {
        const val NUM_PAGES = 3
    }
}
