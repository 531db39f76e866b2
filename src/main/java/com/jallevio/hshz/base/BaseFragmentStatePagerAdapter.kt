/*
 * Serves fragments and titles from two lists by position; off-screen fragments are removed with
 * their state saved, and getItem hands back the same listed instance.
 */
package com.jallevio.hshz.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class BaseFragmentStatePagerAdapter(fm: FragmentManager, private val fragmentList: ArrayList<Fragment>, private val titles: ArrayList<String>) :
    FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragmentList[position]

    override fun getCount(): Int = fragmentList.size

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
