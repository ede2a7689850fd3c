/*
 * Builds a side drawer for a chat screen that shows the user's own profile and up to four of their
 * own hidden photos, the other member's hidden albums, and rows for call, friend, end chat, block
 * and report actions. Each constructor inflates the same layout, binds its views and calls init().
 * init() starts the network loads and routes the menu rows through one click listener, which turns
 * the tapped view's id into a MAINMENU index for the single OnClickMenuListener. Photo and album
 * lists arrive through Retrofit callbacks from HiddenAlbumApiManager and are written straight into
 * the image slots and the adapter. setOtherMemberId must run before updateUI for the other
 * member's albums to load, because that load is skipped while otherMid is null.
 */
package com.lorraren.atloves.ui.pages.messageChat

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorraren.atloves.R
import com.lorraren.atloves.constants.ImageManager
import com.lorraren.atloves.data2.HiddenOtherAlbumData
import com.lorraren.atloves.data2.ItemType
import androidx.recyclerview.widget.DividerItemDecoration
import com.lorraren.atloves.manager2.HiddenAlbumApiManager
import com.lorraren.atloves.rest.callbacks.HiddenOtherPhotoAlbumCallback
import com.lorraren.atloves.rest.entity.HiddenPhotoApiEntity
import com.lorraren.atloves.rest.model.AlltalkRestCallback
import com.lorraren.atloves.ui.AdapterActivity
import com.lorraren.atloves.ui.ImageViewActivity
import com.lorraren.atloves.ui.pages.profile.ProfileHiddenAlbumAdapter
import com.lorraren.atloves.ui.recyclerview.MultiItemAdapter
import com.lorraren.atloves.ui.widget.SimpleMyProfileView
import com.lorraren.atloves.util.StringUtils
import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response
import timber.log.Timber

/**
 * A FrameLayout styled from the Widget_Design_NavigationView style, whose width is capped by
 * mMaxWidth in onMeasure.
 */
class ChatSideView : FrameLayout {

    companion object {
        private val TAG = ChatSideView::class.java.name
    }

    /**
     * Listeners receive the index field, not the ordinal, so a receiver must compare against
     * index; for example, CALL_VOICE has ordinal 3 but index 10. NONE (0) is sent for a click on
     * any view the click listener does not map.
     */
    enum class MAINMENU(val index: Int) {
        NONE(0),
        ALBUM_MANAGE(2),
        OPEN_HIDDEN_ALBUM(3),

        CALL_VOICE(10),
        CALL_VIDEO(11),

        ADD_FRIEND(21),
        END_CHAT(22),
        BLOCK_USER(23),
        REPORT_USER(24),

        REQUEST_HIDDEN_PHOTO(30)

    }

    /**
     * onClickMenu receives one of the MAINMENU index values.
     */
    interface OnClickMenuListener {
        fun onClickMenu(selectMenuType: Int)
        fun onSwipeRefresh()
    }

    /**
     * Only one listener is held, and setOnClickMenuListener replaces it. While it is null, the
     * safe call drops every tap.
     */
    private var mListener: OnClickMenuListener? = null

    private val mLayoutInflater: LayoutInflater

    /**
     * Width cap in pixels used by onMeasure. It is read once from the style in the constructor and
     * is 0 when the style gives none.
     */
    private val mMaxWidth: Int

    private val view: View
    private lateinit var refreshLayout: SwipeRefreshLayout

    private lateinit var profileView: SimpleMyProfileView
    private lateinit var albumManage: TextView
    private lateinit var albumSlot1: ImageView
    private lateinit var albumSlot2: ImageView
    private lateinit var albumSlot3: ImageView
    private lateinit var albumSlot4: ImageView
    private lateinit var albumEmpty: TextView
    private lateinit var albumSwitchState: LinearLayout

    private lateinit var callVoiceView: LinearLayout
    private lateinit var callVideoView: LinearLayout

    private lateinit var chatAddFriendView: LinearLayout
    private lateinit var chatAddFriendTextView: TextView
    private lateinit var chatEndChatLayout: LinearLayout
    private lateinit var chatBlockLayout: LinearLayout
    private lateinit var chatReportLayout: LinearLayout

    private lateinit var albumOtherAlbumTitle: TextView
    private lateinit var hiddenAlbumToherRequestAlbum: TextView
    private lateinit var hiddenAlbumOtherHiddenAlbumRecycler: RecyclerView
    private lateinit var hiddenAlbumOtherHiddenAlbumEmpty: TextView

    /**
     * Stays -1 until setOtherMemberId runs, and is passed as-is to AdapterActivity when an album
     * row is tapped.
     */
    private var otherMemberId: Long = -1
    private var otherMemberNickname: String? = null

    /**
     * Null until setOtherMemberId runs; getOtherHiddenAlbum skips its request while this is null
     * or blank.
     */
    private var otherMid: String? = null

    /**
     * Built on first use, which happens in init(), so it is created with this view's context.
     */
    private val hiddenAlbumAdapter: ProfileHiddenAlbumAdapter by lazy {
        ProfileHiddenAlbumAdapter(context)
    }

    /**
     * Shared by every menu row. Each constructor sets it before init() attaches it to the views.
     */
    private var onMenuClickListener: View.OnClickListener? = null

    constructor(context: Context) : super(context) {
        mLayoutInflater = LayoutInflater.from(getContext())
        // Compares the tapped view's id against each bound view's id in order. The views are
        // lateinit, but this lambda only runs after init() has attached it, and by then all of
        // them are assigned.
        onMenuClickListener = View.OnClickListener { v ->
            val clickMenu: Int = when (v.id) {
                albumManage.id -> MAINMENU.ALBUM_MANAGE.index
                albumSwitchState.id -> MAINMENU.OPEN_HIDDEN_ALBUM.index
                callVoiceView.id -> MAINMENU.CALL_VOICE.index
                callVideoView.id -> MAINMENU.CALL_VIDEO.index
                chatAddFriendView.id -> MAINMENU.ADD_FRIEND.index
                chatEndChatLayout.id -> MAINMENU.END_CHAT.index
                chatBlockLayout.id -> MAINMENU.BLOCK_USER.index
                chatReportLayout.id -> MAINMENU.REPORT_USER.index
                hiddenAlbumToherRequestAlbum.id -> MAINMENU.REQUEST_HIDDEN_PHOTO.index
                else -> MAINMENU.NONE.index
            }

            mListener?.onClickMenu(clickMenu)
        }

        // Null is passed as the attribute set, so the values come from the
        // Widget_Design_NavigationView style and the theme, not from XML attributes on this view.
        val a = getContext().obtainStyledAttributes(null, com.google.android.material.R.styleable.NavigationView, 0, R.style.Widget_Design_NavigationView)
        setBackground(a.getDrawable(1))
        if (a.hasValue(8)) {
            ViewCompat.setElevation(this, a.getDimensionPixelSize(8, 0).toFloat())
        }
        ViewCompat.setFitsSystemWindows(this, a.getBoolean(2, false))
        mMaxWidth = a.getDimensionPixelSize(3, 0)
        // The TypedArray is recycled once all values have been read and must not be used after
        // this point.
        a.recycle()

        // Inflated without a parent, so the root's layout_ attributes from the XML are dropped and
        // addView gives it FrameLayout's default layout params.
        view = mLayoutInflater.inflate(R.layout.v_chat_side_navigation, null, false)
        addView(view)

        refreshLayout = view.findViewById(R.id.v_main_side_nav_swipe_refresh)

        profileView = view.findViewById(R.id.v_chat_side_navi_profile)
        albumManage = view.findViewById(R.id.v_chat_side_navi_album_manage)
        albumSlot1 = view.findViewById(R.id.v_chat_side_navi_album_slot1)
        albumSlot2 = view.findViewById(R.id.v_chat_side_navi_album_slot2)
        albumSlot3 = view.findViewById(R.id.v_chat_side_navi_album_slot3)
        albumSlot4 = view.findViewById(R.id.v_chat_side_navi_album_slot4)
        albumEmpty = view.findViewById(R.id.v_chat_side_navi_album_empty)
        albumSwitchState = view.findViewById(R.id.v_chat_side_navi_album_switch_state)

        callVoiceView = view.findViewById(R.id.v_chat_side_navi_call_voice)
        callVideoView = view.findViewById(R.id.v_chat_side_navi_call_video)

        chatAddFriendView = view.findViewById(R.id.v_chat_side_navi_chat_add_friend)
        chatAddFriendTextView = view.findViewById(R.id.v_chat_side_navi_chat_add_friend_text)
        chatEndChatLayout = view.findViewById(R.id.v_chat_side_navi_chat_end_chat)
        chatBlockLayout = view.findViewById(R.id.v_chat_side_navi_chat_block)
        chatReportLayout = view.findViewById(R.id.v_chat_side_navi_chat_report)

        albumOtherAlbumTitle = view.findViewById(R.id.p_profile_hidden_album_other_album_title)
        hiddenAlbumToherRequestAlbum = view.findViewById(R.id.p_profile_hidden_album_other_request_album)
        hiddenAlbumOtherHiddenAlbumRecycler = view.findViewById(R.id.p_profile_hidden_album_other_hidden_album_recycler)
        hiddenAlbumOtherHiddenAlbumEmpty = view.findViewById(R.id.p_profile_hidden_album_other_hidden_album_empty)

        // init() comes last because it reads every field bound above.
        init()
    }

    /**
     * Used when the view is inflated from XML; it performs the same binding steps as the
     * one-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mLayoutInflater = LayoutInflater.from(getContext())
        onMenuClickListener = View.OnClickListener { v ->
            val clickMenu: Int = when (v.id) {
                albumManage.id -> MAINMENU.ALBUM_MANAGE.index
                albumSwitchState.id -> MAINMENU.OPEN_HIDDEN_ALBUM.index
                callVoiceView.id -> MAINMENU.CALL_VOICE.index
                callVideoView.id -> MAINMENU.CALL_VIDEO.index
                chatAddFriendView.id -> MAINMENU.ADD_FRIEND.index
                chatEndChatLayout.id -> MAINMENU.END_CHAT.index
                chatBlockLayout.id -> MAINMENU.BLOCK_USER.index
                chatReportLayout.id -> MAINMENU.REPORT_USER.index
                hiddenAlbumToherRequestAlbum.id -> MAINMENU.REQUEST_HIDDEN_PHOTO.index
                else -> MAINMENU.NONE.index
            }

            mListener?.onClickMenu(clickMenu)
        }

        val a = getContext().obtainStyledAttributes(null, com.google.android.material.R.styleable.NavigationView, 0, R.style.Widget_Design_NavigationView)
        setBackground(a.getDrawable(com.google.android.material.R.styleable.NavigationView_android_background))
        if (a.hasValue(com.google.android.material.R.styleable.NavigationView_elevation)) {
            ViewCompat.setElevation(this, a.getDimensionPixelSize(com.google.android.material.R.styleable.NavigationView_elevation, 0).toFloat())
        }
        ViewCompat.setFitsSystemWindows(this, a.getBoolean(com.google.android.material.R.styleable.NavigationView_android_fitsSystemWindows, false))
        mMaxWidth = a.getDimensionPixelSize(com.google.android.material.R.styleable.NavigationView_android_maxWidth, 0)
        a.recycle()

        view = mLayoutInflater.inflate(R.layout.v_chat_side_navigation, null, false)
        addView(view)

        refreshLayout = view.findViewById(R.id.v_main_side_nav_swipe_refresh)
        profileView = view.findViewById(R.id.v_chat_side_navi_profile)
        albumManage = view.findViewById(R.id.v_chat_side_navi_album_manage)
        albumSlot1 = view.findViewById(R.id.v_chat_side_navi_album_slot1)
        albumSlot2 = view.findViewById(R.id.v_chat_side_navi_album_slot2)
        albumSlot3 = view.findViewById(R.id.v_chat_side_navi_album_slot3)
        albumSlot4 = view.findViewById(R.id.v_chat_side_navi_album_slot4)
        albumEmpty = view.findViewById(R.id.v_chat_side_navi_album_empty)
        albumSwitchState = view.findViewById(R.id.v_chat_side_navi_album_switch_state)

        callVoiceView = view.findViewById(R.id.v_chat_side_navi_call_voice)
        callVideoView = view.findViewById(R.id.v_chat_side_navi_call_video)

        chatAddFriendView = view.findViewById(R.id.v_chat_side_navi_chat_add_friend)
        chatAddFriendTextView = view.findViewById(R.id.v_chat_side_navi_chat_add_friend_text)
        chatEndChatLayout = view.findViewById(R.id.v_chat_side_navi_chat_end_chat)
        chatBlockLayout = view.findViewById(R.id.v_chat_side_navi_chat_block)
        chatReportLayout = view.findViewById(R.id.v_chat_side_navi_chat_report)

        albumOtherAlbumTitle = view.findViewById(R.id.p_profile_hidden_album_other_album_title)
        hiddenAlbumToherRequestAlbum = view.findViewById(R.id.p_profile_hidden_album_other_request_album)
        hiddenAlbumOtherHiddenAlbumRecycler = view.findViewById(R.id.p_profile_hidden_album_other_hidden_album_recycler)
        hiddenAlbumOtherHiddenAlbumEmpty = view.findViewById(R.id.p_profile_hidden_album_other_hidden_album_empty)

        init()
    }

    /**
     * Same binding steps as the other constructors, with a caller-supplied default style attribute
     * passed to the parent.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mLayoutInflater = LayoutInflater.from(getContext())
        onMenuClickListener = View.OnClickListener { v ->
            val clickMenu: Int = when (v.id) {
                albumManage.id -> MAINMENU.ALBUM_MANAGE.index
                albumSwitchState.id -> MAINMENU.OPEN_HIDDEN_ALBUM.index
                callVoiceView.id -> MAINMENU.CALL_VOICE.index
                callVideoView.id -> MAINMENU.CALL_VIDEO.index
                chatAddFriendView.id -> MAINMENU.ADD_FRIEND.index
                chatEndChatLayout.id -> MAINMENU.END_CHAT.index
                chatBlockLayout.id -> MAINMENU.BLOCK_USER.index
                chatReportLayout.id -> MAINMENU.REPORT_USER.index
                hiddenAlbumToherRequestAlbum.id -> MAINMENU.REQUEST_HIDDEN_PHOTO.index
                else -> MAINMENU.NONE.index
            }

            mListener?.onClickMenu(clickMenu)
        }

        val a = getContext().obtainStyledAttributes(null, com.google.android.material.R.styleable.NavigationView, 0, R.style.Widget_Design_NavigationView)
        setBackground(a.getDrawable(1))
        if (a.hasValue(8)) {
            ViewCompat.setElevation(this, a.getDimensionPixelSize(8, 0).toFloat())
        }
        ViewCompat.setFitsSystemWindows(this, a.getBoolean(2, false))
        mMaxWidth = a.getDimensionPixelSize(3, 0)
        a.recycle()

        view = mLayoutInflater.inflate(R.layout.v_chat_side_navigation, null, false)
        addView(view)

        refreshLayout = view.findViewById(R.id.v_main_side_nav_swipe_refresh)
        profileView = view.findViewById(R.id.v_chat_side_navi_profile)
        albumManage = view.findViewById(R.id.v_chat_side_navi_album_manage)
        albumSlot1 = view.findViewById(R.id.v_chat_side_navi_album_slot1)
        albumSlot2 = view.findViewById(R.id.v_chat_side_navi_album_slot2)
        albumSlot3 = view.findViewById(R.id.v_chat_side_navi_album_slot3)
        albumSlot4 = view.findViewById(R.id.v_chat_side_navi_album_slot4)
        albumEmpty = view.findViewById(R.id.v_chat_side_navi_album_empty)
        albumSwitchState = view.findViewById(R.id.v_chat_side_navi_album_switch_state)

        callVoiceView = view.findViewById(R.id.v_chat_side_navi_call_voice)
        callVideoView = view.findViewById(R.id.v_chat_side_navi_call_video)

        chatAddFriendView = view.findViewById(R.id.v_chat_side_navi_chat_add_friend)
        chatAddFriendTextView = view.findViewById(R.id.v_chat_side_navi_chat_add_friend_text)
        chatEndChatLayout = view.findViewById(R.id.v_chat_side_navi_chat_end_chat)
        chatBlockLayout = view.findViewById(R.id.v_chat_side_navi_chat_block)
        chatReportLayout = view.findViewById(R.id.v_chat_side_navi_chat_report)

        albumOtherAlbumTitle = view.findViewById(R.id.p_profile_hidden_album_other_album_title)
        hiddenAlbumToherRequestAlbum = view.findViewById(R.id.p_profile_hidden_album_other_request_album)
        hiddenAlbumOtherHiddenAlbumRecycler = view.findViewById(R.id.p_profile_hidden_album_other_hidden_album_recycler)
        hiddenAlbumOtherHiddenAlbumEmpty = view.findViewById(R.id.p_profile_hidden_album_other_hidden_album_empty)

        init()
    }

    /**
     * Starts the data loads unless running in the layout editor, then wires the click handlers and
     * the album list. At this point otherMid is still null, so only the user's own photos are
     * requested; the other member's albums load on a later updateUI after setOtherMemberId.
     */
    private fun init() {
        if (!isInEditMode) updateUI()
        // The pull-to-refresh gesture is turned off, although the content is still wrapped in the
        // SwipeRefreshLayout.
        refreshLayout.setEnabled(false)

        albumManage.setOnClickListener(onMenuClickListener)
        albumSwitchState.setOnClickListener(onMenuClickListener)

        callVoiceView.setOnClickListener(onMenuClickListener)
        callVideoView.setOnClickListener(onMenuClickListener)
        chatAddFriendView.setOnClickListener(onMenuClickListener)
        chatEndChatLayout.setOnClickListener(onMenuClickListener)
        chatBlockLayout.setOnClickListener(onMenuClickListener)
        chatReportLayout.setOnClickListener(onMenuClickListener)

        hiddenAlbumToherRequestAlbum.setOnClickListener(onMenuClickListener)
        hiddenAlbumOtherHiddenAlbumRecycler.layoutManager = LinearLayoutManager(context, LinearLayout.VERTICAL, false)
        hiddenAlbumOtherHiddenAlbumRecycler.adapter = hiddenAlbumAdapter
        hiddenAlbumOtherHiddenAlbumRecycler.addItemDecoration(DividerItemDecoration(context, 1))

        // Rows added by getOtherHiddenAlbum hold HiddenOtherAlbumData, so the cast holds for them.
        // The view's context must be an Activity for the launch.
        hiddenAlbumAdapter.setOnItemClickListener(object : ProfileHiddenAlbumAdapter.OnItemClickListener {
            override fun onClickItem(data: ItemType) {
                data as HiddenOtherAlbumData
                AdapterActivity.launcherShowHiddenPhotos(context as Activity, otherMemberId, data.OrderIdx)
            }
        })
    }

    /**
     * Wraps the parent's state in SavedState, with a new empty Bundle as menuState.
     */
    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val savedState = SavedState(superState)
        savedState.menuState = Bundle()
        return savedState
    }

    /**
     * The cast requires the SavedState produced by onSaveInstanceState. Only the wrapped parent
     * state is handed on, and menuState is not read.
     */
    override fun onRestoreInstanceState(savedState: Parcelable) {
        savedState as SavedState
        super.onRestoreInstanceState(savedState.superState)
    }

    fun setOnClickMenuListener(listener: OnClickMenuListener) {
        mListener = listener
    }

    /**
     * EXACTLY is kept as given. AT_MOST is narrowed to the smaller of the offered size and
     * mMaxWidth, and UNSPECIFIED gets mMaxWidth; both become EXACTLY. For example, with mMaxWidth
     * 840, an AT_MOST 1080 spec measures to exactly 840 and an AT_MOST 600 spec to exactly 600. If
     * mMaxWidth is 0, UNSPECIFIED gives a width of 0.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var widthSpec = widthSpec
        when (View.MeasureSpec.getMode(widthSpec)) {
            View.MeasureSpec.EXACTLY -> {

            }

            View.MeasureSpec.AT_MOST -> widthSpec = View.MeasureSpec.makeMeasureSpec(Math.min(View.MeasureSpec.getSize(widthSpec), mMaxWidth), View.MeasureSpec.EXACTLY)

            View.MeasureSpec.UNSPECIFIED -> widthSpec = View.MeasureSpec.makeMeasureSpec(mMaxWidth, View.MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthSpec, heightSpec)
    }

    /**
     * Refreshes the profile header and sends new requests for both photo lists. Each list is
     * redrawn whenever its callback fires, so the two can finish in either order.
     */
    fun updateUI() {
        profileView.updateProfileInfo()
        getHiddenPhoto()
        getOtherHiddenAlbum()
    }

    /**
     * Only swaps the label text; the caller tracks whether the other member is a favourite and
     * passes that in.
     */
    fun updateFavoriteFriendUi(isFriend: Boolean) {
        chatAddFriendTextView.text = if (isFriend) {
            getContext().getString(R.string.text_favorite_friend_remove)
        } else {
            getContext().getString(R.string.text_favorite_friend_add)
        }
    }

    /**
     * Clears all four slots first so old photos are not shown while the request is pending. On
     * success, the first four items fill slot1 to slot4 in order and any further items are
     * ignored; with two items, slots 1 and 2 show and slots 3 and 4 stay invisible. The empty
     * label shows when the body, its items or the list is null or empty. On failure only a log
     * line is written, so the slots stay cleared and the empty label keeps its last state.
     */
    private fun getHiddenPhoto() {
        setHiddenImageSlot(albumSlot1, null)
        setHiddenImageSlot(albumSlot2, null)
        setHiddenImageSlot(albumSlot3, null)
        setHiddenImageSlot(albumSlot4, null)
        val hiddenAlbumApiManager = HiddenAlbumApiManager(context)
        hiddenAlbumApiManager.getMyList(object : Callback<AlltalkRestCallback.HiddenPhotoListCallback> {
            override fun success(hiddenPhotoListCallback: AlltalkRestCallback.HiddenPhotoListCallback?, response: Response?) {
                if (hiddenPhotoListCallback != null && hiddenPhotoListCallback.items != null) {
                    setHiddenImageSlot(albumSlot1, if (hiddenPhotoListCallback.items.size > 0) hiddenPhotoListCallback.items[0] else null)
                    setHiddenImageSlot(albumSlot2, if (hiddenPhotoListCallback.items.size > 1) hiddenPhotoListCallback.items[1] else null)
                    setHiddenImageSlot(albumSlot3, if (hiddenPhotoListCallback.items.size > 2) hiddenPhotoListCallback.items[2] else null)
                    setHiddenImageSlot(albumSlot4, if (hiddenPhotoListCallback.items.size > 3) hiddenPhotoListCallback.items[3] else null)
                }

                var isEmptyHiddenPhotoList = true
                if (hiddenPhotoListCallback != null) {
                    val hiddenPhotoList = hiddenPhotoListCallback.items
                    isEmptyHiddenPhotoList = hiddenPhotoList == null || hiddenPhotoList.isEmpty()
                }
                albumEmpty.setVisibility(if (isEmptyHiddenPhotoList) View.VISIBLE else View.GONE)

            }

            override fun failure(error: RetrofitError?) {
                Timber.e(error)
            }
        })
    }

    /**
     * INVISIBLE rather than GONE keeps each slot's space, so the remaining photos stay in their
     * positions. A null photoUrl reaches ImageManager as an empty string but reaches
     * ImageViewActivity as null, and the context must be an Activity for the click.
     */
    private fun setHiddenImageSlot(imageView: ImageView, photo: HiddenPhotoApiEntity?) {
        if (photo != null) {
            imageView.setVisibility(View.VISIBLE)
            ImageManager.setImageUrl(imageView, photo.photoUrl ?: "", ImageManager.ImageType.THUMBNAIL, true)
            imageView.setOnClickListener { ImageViewActivity.launcher(context as Activity, photo.photoUrl) }
        } else {
            imageView.setVisibility(View.INVISIBLE)
            imageView.setOnClickListener(null)
        }
    }

    /**
     * Stores the member and derives otherMid from the decimal string of memberId via
     * StringUtils.getBase64encode. It starts no load, so updateUI must be called afterwards to
     * fetch the album list. The title formats conv_text_hidden_album with the nickname as its
     * argument.
     */
    fun setOtherMemberId(memberId: Long, memberNickname: String) {
        otherMemberId = memberId
        otherMid = StringUtils.getBase64encode(memberId.toString())
        otherMemberNickname = memberNickname

        val format = context.getString(R.string.conv_text_hidden_album)
        val text = String.format(format, otherMemberNickname)
        albumOtherAlbumTitle.text = text
    }

    private fun getOtherHiddenAlbum() {
        otherMid?.let {
            // Because let is inline, this return leaves getOtherHiddenAlbum itself, so no request
            // is sent for a blank id.
            if (it.isBlank()) return

            val hiddenAlbumApiManager = HiddenAlbumApiManager(context)
            hiddenAlbumApiManager.getOtherAlbumList(it, object : Callback<HiddenOtherPhotoAlbumCallback> {
                override fun success(hiddenOtherPhotoAlbumCallback: HiddenOtherPhotoAlbumCallback?, response: Response?) {
                    // Rows are replaced only when albumList is non-null. A null body or list keeps
                    // the previous rows, yet notifyDataSetChanged and the empty-label check still
                    // run on them.
                    hiddenOtherPhotoAlbumCallback?.let {
                        it.albumList?.let { albumList ->
                            hiddenAlbumAdapter.clear()
                            for (entity in albumList) {
                                // Each album entity becomes one row, in the order received, tagged
                                // with view type 1032.
                                hiddenAlbumAdapter.addRow(MultiItemAdapter.Row.create(HiddenOtherAlbumData(entity), 1032))
                            }
                        }
                    }

                    hiddenAlbumAdapter.notifyDataSetChanged()

                    // Uses the adapter's count after the update; for example, an empty albumList
                    // leaves 0 rows and shows the empty label.
                    hiddenAlbumOtherHiddenAlbumEmpty.visibility = if (hiddenAlbumAdapter.itemCount <= 0) View.VISIBLE else View.GONE
                }

                override fun failure(error: RetrofitError?) {
                    Timber.e(error)
                }
            })
        }
    }

    /**
     * The parcel holds the base state followed by menuState. The Parcel constructor reads them in
     * that same order, so writeToParcel and that constructor must change together.
     */
    class SavedState : BaseSavedState {

        var menuState: Bundle? = null

        constructor(superState: Parcelable?) : super(superState)

        constructor(`in`: Parcel, loader: ClassLoader) : super(`in`) {
            menuState = `in`.readBundle(loader)
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeBundle(menuState)
        }

        companion object {
            /**
             * Reads the state back when the activity is restored after its process ended.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
                // A null loader falls back to this class's own loader, so readBundle still has a
                // loader to resolve classes with.
                override fun createFromParcel(source: Parcel, loader: ClassLoader?): SavedState = SavedState(source, loader ?: SavedState::class.java.classLoader)
                override fun createFromParcel(source: Parcel): SavedState = SavedState(source, SavedState::class.java.classLoader)
                override fun newArray(size: Int): Array<SavedState?> = arrayOfNulls(size)
            }
        }
    }

}
