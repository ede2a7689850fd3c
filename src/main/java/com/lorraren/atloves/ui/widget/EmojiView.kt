/*
 * Emoji picker panel that inflates v_emoji, holding a store button, a TabLayout and a ViewPager
 * linked to each other. The pager adapter makes one page per EmojiGroup, showing only the group
 * title, and the same titles label the tabs. On creation, outside the layout editor, it asks
 * EmojiManager for the user's emoji groups and passes them to initTab when the response's result
 * flag is true. A failed request is only logged.
 */
package com.lorraren.atloves.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.lorraren.atloves.R
import com.lorraren.atloves.data.EmojiGroup
import com.lorraren.atloves.manager.EmojiManager
import com.lorraren.atloves.rest.model.AlltalkRestCallback

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

class EmojiView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var emojiManager : EmojiManager
    private lateinit var emojiGroupPagerAdapter : EmojiGroupPagerAdapter

    /**
     * This runs after the property declarations, so the lateinit manager and adapter are assigned
     * before any other method uses them.
     */
    init {
        init(context)
    }

    private fun init(context: Context) {

        emojiManager = EmojiManager(context)
        emojiGroupPagerAdapter = EmojiGroupPagerAdapter(context)

        val view = LayoutInflater.from(context).inflate(R.layout.v_emoji, null, false)
        addView(view)

        val emojiStore = view.findViewById<ImageView>(R.id.v_emoji_store)
        val emojiTabLayout = view.findViewById<TabLayout>(R.id.v_emoji_tablayout)
        val emojiViewPager = view.findViewById<ViewPager>(R.id.v_emoji_viewpager)

        // The TabLayout watches the pager for adapter changes, so setting the adapter after
        // linking still fills the tabs, and notifyDataSetChanged refreshes them.
        emojiTabLayout.setupWithViewPager(emojiViewPager)
        emojiViewPager.adapter = emojiGroupPagerAdapter

        emojiStore.setOnClickListener {
            Timber.v("onClick store move.")
        }

        // Skips the network request when the view is drawn in the layout editor.
        if (!isInEditMode) {

            loadEmojiGroup()
        }
    }

    private fun loadEmojiGroup() {
        emojiManager.getGroupMyList(object : Callback<AlltalkRestCallback.EmoticonGroupMyListCallback> {
            override fun success(emoticonGroupMyListCallback: AlltalkRestCallback.EmoticonGroupMyListCallback, response: Response) {
                // A response whose result flag is false is dropped silently; tabs and pages stay
                // as they were.
                if (emoticonGroupMyListCallback.result) {
                    // tab loading
                    initTab(emoticonGroupMyListCallback.jsonData)
                }
            }

            override fun failure(error: RetrofitError) {
                Timber.e(error)
            }

        })

    }

    private fun initTab(emojiGroups: List<EmojiGroup>) {

    }

    private fun loadEmjiItemsInGroup() {

    }

    inner class EmojiItemsInGroupView(context: Context)

    inner class EmojiGroupPagerAdapter(private val context: Context) : PagerAdapter() {
        private val inflater = LayoutInflater.from(context)
        private val emojiGroupList = ArrayList<EmojiGroup>()

        /**
         * Replaces the whole list instead of appending, copying each element into the adapter's
         * own list, then notifies the pager and its linked tabs.
         */
        fun setItems(items: List<EmojiGroup>) {
            emojiGroupList.clear()
            for (item: EmojiGroup in items) {
                emojiGroupList.add(item)
            }
            notifyDataSetChanged()
        }

        override fun getCount(): Int {
            return emojiGroupList.size
        }

        /**
         * TabLayout uses this as tab text, so each tab shows its group's title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return emojiGroupList[position].groupTitle
        }

        /**
         * Adds the page to the container and returns that same FrameLayout as the page key; for
         * position 0 the page is a full-size frame with one TextView showing the first group's
         * title.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // 그룹 제목만 표시하는 페이지
            val frameLayout = FrameLayout(inflater.context)
            frameLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)

            container.addView(frameLayout)
            val textView = TextView(context)
            textView.text = emojiGroupList[position].groupTitle
            frameLayout.addView(textView)

            return frameLayout
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            // The cast holds because instantiateItem always returns the page view itself.
            container.removeView(item as View)
        }

        /**
         * Matches by identity, since each page's key object is its own view.
         */
        override fun isViewFromObject(view: View, item: Any): Boolean {
            return view === item
        }
    }

}
