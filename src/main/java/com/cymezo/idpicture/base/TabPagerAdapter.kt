/*
 * Pager adapter backed by an ordered list of fragment-title pairs; pages appear in the order
 * addFragment is called, and a position selects both the fragment and its tab title.
 */
package com.cymezo.idpicture.base

import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class TabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val fragments: MutableList<Pair<Fragment, String>>

    init {
        fragments = ArrayList()
    }

    override fun getItem(position: Int): Fragment {
        // Pairs are only built by addFragment from a non-null fragment, so first is not null here.
        return fragments[position].first!!
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return fragments[position].second
    }

    fun addFragment(fragment: Fragment, title: String) {
        val pair = Pair(fragment, title)
        fragments.add(pair)
    }
}
