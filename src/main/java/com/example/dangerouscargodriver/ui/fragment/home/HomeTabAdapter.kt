/*
 * Feeds a ViewPager2 from a fixed list of fragments, returning the fragment at each position.
 */
package com.example.dangerouscargodriver.ui.fragment.home

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class HomeTabAdapter(private val list: List<Fragment>, titles: List<String>, fragment: Fragment) :
    FragmentStateAdapter(fragment) {
    override fun getItemCount() = list.size

    override fun createFragment(position: Int) = list[position]
}
