/*
 * Shows a member's profile as three swipeable tabs and picks one of two pager adapters by
 * comparing the target id with the logged-in member id from PrefLogin. The companion launchers put
 * the member id and starting tab index into an Intent, and onCreate reads them back, using -1 and
 * tab 0 when they are missing. The two adapters order their tabs differently, so a tab index means
 * a different page depending on isMyProfile, and moveProfileExt accounts for this.
 */
package com.lorraren.atloves.ui.pages.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lorraren.atloves.BaseSinchActivity
import com.lorraren.atloves.R
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.ui.EmptyFragment
import com.lorraren.atloves.util.StringUtils

/**
 * 프로필 새버전
 */
class ProfileV2Activity : BaseSinchActivity() {

    companion object {
        private const val TAG = "ProfileV2Activity"

        /**
         * Keys shared by every launcher and by onCreate; changing one side breaks the hand-off of
         * extras.
         */
        private const val BUNDLE_MEMBER_ID = "bundleMemberID"
        private const val BUNDLE_TAB_POSITION = "bundleTabPosition"

        /**
         *  memberId: 대상 맴버 아이디
         */
        fun launcher(beforeActivity : Activity, memberId : Long) {
            launcher(beforeActivity, memberId, 0)
        }

        fun launcher(beforeActivity : Activity, memberMID : String) {
            // The text is trimmed, Base64-decoded and parsed with toLong, so a result that is not
            // a plain integer throws NumberFormatException before any Intent is built.
            launcher(beforeActivity, StringUtils.getBase64decode(memberMID.trim().toString()).toLong(), 0)
        }

        fun launcher(beforeActivity: Activity, memberId : Long, position : Int) {
            val intent = Intent(beforeActivity, ProfileV2Activity::class.java)
                .apply {
                    putExtra(BUNDLE_MEMBER_ID, memberId)
                    putExtra(BUNDLE_TAB_POSITION, position)
                }

            // Both launch paths use request code 400, so the caller's onActivityResult cannot tell
            // them apart by code.
            beforeActivity.startActivityForResult(intent, 400)
        }

        /**
         * 내 정보로 이동
         */
        fun launcherMyDefault(beforeActivity: Activity) {
            launcherMyPage(beforeActivity, 0)
        }

        fun launcherMyProfile(beforeActivity: Activity) {
            launcherMyPage(beforeActivity, 1)
        }

        fun launcherMyHiddenAlbum(beforeActivity: Activity) {
            launcherMyPage(beforeActivity, 2)
        }

        /**
         * The position indexes ProfileMePagerAdapter: 0 basic info, 1 intro profile, 2 hidden
         * album.
         */
        private fun launcherMyPage(beforeActivity: Activity, position : Int) {
            val intent = Intent(beforeActivity, ProfileV2Activity::class.java)
                .apply {
                    // The id comes from the stored login, so the check in onCreate makes
                    // isMyProfile true as long as the stored login has not changed in between.
                    putExtra(BUNDLE_MEMBER_ID, PrefLogin(beforeActivity).loginMemberIdx)
                    putExtra(BUNDLE_TAB_POSITION, position)
                }

            beforeActivity.startActivityForResult(intent, 400)
        }
    }


    /**
     * -1 marks that no member id was passed in.
     */
    private var targetMemberId : Long = -1L
    private var tabPosition = 0
    private var isMyProfile = false

    private lateinit var tabLayout : TabLayout
    private lateinit var viewPager : ViewPager

    override fun getLayoutResource(): Int = R.layout.a_profile_v2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        tabLayout = findViewById(R.id.a_profile_v2_tab)
        viewPager = findViewById(R.id.a_profile_v2_viewpager)

        setTopTitle(getString(R.string.tab_more_profile))
        toolbar.setNavigationIcon(R.drawable.ic_top_back)
        toolbar.setNavigationOnClickListener { finish() }
        setCheckFinishFlag(false)

        intent.extras?.run {
            targetMemberId = getLong(BUNDLE_MEMBER_ID, -1L)
            tabPosition = getInt(BUNDLE_TAB_POSITION, 0)
        }

        // show() does not block, so the setup below still runs with the id -1 while the dialog is
        // open; the activity closes only when OK is pressed.
        if (targetMemberId < 0) {
            AlertDialog.Builder(this)
                .setTitle(getString(R.string.text_alret))
                .setMessage(getString(R.string.text_msg_error_not_read_data))
                .setCancelable(false)
                .setPositiveButton(getString(android.R.string.ok)) {
                    _,_ -> finish()
                }
                .show()
        }


        // Only an exact match with the logged-in id selects the own-profile tabs; any other id
        // shows someone else's profile.
        isMyProfile = targetMemberId == PrefLogin(this).loginMemberIdx
        tabLayout.setSelectedTabIndicatorColor(getMainColor())

        // VIewPager Setting
        tabLayout.setupWithViewPager(viewPager)
        val viewPagerAdapter = if (isMyProfile){
            ProfileMePagerAdapter(this, supportFragmentManager)
        } else {
            ProfileOtherPagerAdapter(this,supportFragmentManager, targetMemberId)
        }
        viewPager.adapter = viewPagerAdapter
        // With three pages, a limit of 3 keeps every page's fragment alive, so switching tabs does
        // not recreate them.
        viewPager.offscreenPageLimit = 3
        // No range check is done here; ViewPager clamps the index into 0 to count-1, so a position
        // of 5 shows the last tab.
        viewPager.currentItem = tabPosition
    }


    fun moveProfileExt() {
        // The intro profile is tab 1 for your own profile but tab 0 for another member's.
        val p = if (isMyProfile) 1 else 0
        viewPager.currentItem = p
    }


    private class ProfileMePagerAdapter(private val context: Context, fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * The pages are created once with the adapter, and getItem returns these same instances
         * instead of new fragments.
         */
        private val page1 = ProfileBasicFragment.createUpdateMode()
        /**
         * The context must be an Activity, or this cast throws ClassCastException.
         */
        private val page2 = ProfileExtendFragment.launcherMyInfo(context as Activity)
        private val page3 = ProfileHiddenAlbumMeFragment()

        override fun getPageTitle(position: Int): CharSequence? {
            return when(position) {
                0 -> "기본정보"
                1 -> "소개프로필"
                2 -> "비공개 앨범"
                else -> ""
            }
        }

        /**
         * Count is fixed at 3, so the EmptyFragment branch is reached only if getItem is called
         * with a position outside 0 to 2.
         */
        override fun getItem(position: Int): Fragment {
            return when(position) {
                0 -> page1
                1 -> page2
                2 -> page3
                else -> EmptyFragment()
            }
        }

        override fun getCount(): Int = 3
    }

    private class ProfileOtherPagerAdapter(context: Context, fm: FragmentManager, targetMemberId : Long) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        private val page1 = ProfileExtendFragment.launcher(context as Activity, targetMemberId)
        private val page2 = ProfileHiddenAlbumOtherFragment(targetMemberId)
        /**
         * The third tab of another member's profile shows the viewer's own info.
         */
        private val page3 = ProfileExtendFragment.launcherMyInfo(context as Activity)

        override fun getPageTitle(position: Int): CharSequence? {
            return when(position) {
                0 -> "소개프로필"
                1 -> "비공개 앨범"
                2 -> "My"
                else -> ""
            }
        }

        override fun getItem(position: Int): Fragment {
            return when(position) {
                0 -> page1
                1 -> page2
                2 -> page3
                else -> EmptyFragment()
            }
        }

        override fun getCount(): Int = 3
    }
}
