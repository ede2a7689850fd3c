/*
 * Hosts a three-page message box: a ListTabView of labels above a NonSwipeViewPager fed by a
 * private FragmentStatePagerAdapter. Picking a tab records its position in currentIndex and moves
 * the pager to that position. onResume, and outside callers through selectIndex, push the
 * remembered index back to both pager and tab view. The views and adapter are bound in
 * onViewCreated, so selectIndex must not run before then.
 */
package com.lorraren.atloves.ui.pages.messageBox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.lorraren.atloves.BaseFragment
import com.lorraren.atloves.R
import com.lorraren.atloves.interfaces.OnChangeTabIndexListener
import com.lorraren.atloves.ui.widget.ListTabView
import com.lorraren.atloves.ui.widget.NonSwipeViewPager

import timber.log.Timber

/**
 * 리스트 메뉴 메인 (메시지)
 */
class MessageBoxTabMainFragment : BaseFragment(), OnChangeTabIndexListener {

    private lateinit var tabView: ListTabView
    private lateinit var viewpager: NonSwipeViewPager
    private lateinit var adapter: MessageTabViewPagerAdapter

    /**
     * -1 means nothing has been chosen yet; selectIndex turns it into 0, so the first resume shows
     * the first page.
     */
    private var currentIndex = -1

    /**
     * Lazy, because getString needs the fragment to be attached. Tab positions are used directly
     * as pager indexes, so this order must match the adapter's page list.
     */
    private val tabMenu: Array<String> by lazy {
        arrayOf(
            getString(R.string.tab_message_box_normal_list),
            getString(R.string.tab_message_box_friend_list),
            getString(R.string.TEXT_FOLLOW_MEMBER_LIST)
        )
    }

    //화면
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.f_message_tab_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabView = view.findViewById(R.id.f_message_tab_main_tab)
        viewpager = view.findViewById(R.id.f_message_tab_main_viewpager)

        tabView.setAdapter(tabMenu)
        tabView.setOnSelectItemListener(onItemSelectedListener)
        // childFragmentManager nests the pages inside this fragment's lifecycle.
        adapter = MessageTabViewPagerAdapter(childFragmentManager)
        viewpager.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // Restores the last selected page and tab after returning to this screen.
        selectIndex(currentIndex)
    }

    private val onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            currentIndex = position
            viewpager.currentItem = position
        }

        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page reaches RESUMED; the
     * others stop at STARTED.
     */
    private class MessageTabViewPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Each page is created once per adapter, and getItem hands back that same instance.
         */
        private val pages: List<Fragment> = arrayListOf(
            MessageBoxListFragment(),
            FriendListFragment(),
            FollowMemberListFragment()
        )

        override fun getCount(): Int {
            return pages.size
        }

        override fun getItem(position: Int): Fragment {
            return pages[position]
        }
    }

    override fun selectIndex(index: Int) {
        // Negative values, including the starting -1, fall back to the first page.
        val newIndex = if(index < 0) 0 else index
        Timber.v("selectIndex - $index, $newIndex")
        viewpager.currentItem = newIndex
        // The tab highlight is set as well, so both widgets agree when the selection comes from
        // outside the tab view.
        tabView.setCurrentTab2(newIndex)
        currentIndex = newIndex
    }

}
