/*
 * Runs a one-to-one chat screen with another member, built from the MessageBoxItem passed in the
 * launching intent. Messages are fetched through MessageItemListManager, merged into the shared
 * items list that MessageItemListAdapter renders, and the list is scrolled to the newest entry. A
 * refetch starts from three places: the first load in onCreate, a Firebase value change on the
 * refresh path (listened to between onStart and onStop), and a successful send reported to this
 * activity as the Retrofit callback. The toolbar menu and the end-side drawer both route to the
 * same handlers for calls, favorites, blocking, deleting, reporting and hidden albums. The intent
 * extras and the views must be in place before any of these paths runs, which onCreate sets up
 * first.
 */
package com.lorraren.atloves.ui.pages.messageChat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout

import butterknife.ButterKnife

import com.firebase.client.DataSnapshot
import com.firebase.client.Firebase
import com.firebase.client.FirebaseError
import com.firebase.client.ValueEventListener
import com.lorraren.atloves.BaseSinchActivity
import com.lorraren.atloves.R
import com.lorraren.atloves.ThisApp
import com.lorraren.atloves.adapter.MessageItemListAdapter
import com.lorraren.atloves.constants.ApiErrorCode
import com.lorraren.atloves.constants.ImageManager
import com.lorraren.atloves.constants.ListItemViewUtils
import com.lorraren.atloves.data.MessageBoxItem
import com.lorraren.atloves.data.MessageItem
import com.lorraren.atloves.emuns.MessageType
import com.lorraren.atloves.manager.FireBaseManager
import com.lorraren.atloves.manager.MessageBoxListManager
import com.lorraren.atloves.manager.MessageItemListManager
import com.lorraren.atloves.manager.MessageManager
import com.lorraren.atloves.manager2.FriendManager
import com.lorraren.atloves.manager2.HiddenAlbumApiManager
import com.lorraren.atloves.model.UploadImageHelper
import com.lorraren.atloves.preference.PrefLogin
import com.lorraren.atloves.preference.PrefRecentMessage
import com.lorraren.atloves.preference.SettingPreference
import com.lorraren.atloves.rest.manager.CallManager
import com.lorraren.atloves.rest.model.AlltalkRestCallback
import com.lorraren.atloves.rest.model.AlltalkRestUploadFile
import com.lorraren.atloves.rest.model.BaseRestCallback
import com.lorraren.atloves.rest.model.RestMessage
import com.lorraren.atloves.service.push.AppNotificationExtender
import com.lorraren.atloves.ui.AdapterActivity
import com.lorraren.atloves.ui.ReportActivity
import com.lorraren.atloves.ui.WebViewActivity
import com.lorraren.atloves.ui.dialog.ChatContentMenuDialog
import com.lorraren.atloves.ui.pages.call.PlaceCallActivity
import com.lorraren.atloves.ui.pages.profile.ProfileV2Activity
import com.lorraren.atloves.ui.widget.ChatAlertView
import com.lorraren.atloves.util.EtcUtils
import com.lorraren.atloves.util.Logger
import com.lorraren.atloves.util.StringUtils
import com.telviria.starryskyimagepickerlib.TedRxBottomPicker

import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.Timer

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

/**
 * The activity is also the Firebase ValueEventListener for the refresh path and the Retrofit
 * callback for every text and photo send. That is why onDataChange, onCancelled, success and
 * failure appear below as overrides rather than as anonymous objects.
 */
class MessageChatV3Activity : BaseSinchActivity(), ValueEventListener, Callback<RestMessage.SendMessageResult> {

    /**
     * The two preview fields are not private because the photo upload callbacks inside
     * onClickInputPhotoDialog show and clear them. They hold a picked image while its upload runs.
     */
    lateinit var aMessageChatInputSendTempImageLayout: FrameLayout
    lateinit var aMessageChatInputSendTempImageView: ImageView
    private lateinit var aMessageChatListview: ListView
    private lateinit var aMessageChatBottomInputPhoto: ImageButton
    private lateinit var aMessageChatBottomInputEdittext: EditText
    private lateinit var aMessageChatBottomInputSend: TextView
    private lateinit var aMessageChatBottomInputLayout: LinearLayout
    private lateinit var aMessageChatBottomInputLegnth: TextView
    private lateinit var aMessageChatBottomInputSideLayout: FrameLayout
    private lateinit var aMessageChatAlertLayout: ChatAlertView

    /**
     * Read from PrefLogin in onCreate. The rest of this class reads it nowhere after that.
     */
    private var loginMemberIdx: Long = 0
    /**
     * Base64 of the other member's decimal index, set in onCreate. onClickCall passes it to
     * CallManager, while most other calls take the raw otherMemberIdx.
     */
    private lateinit var otherMid: String
    private var otherMemberIdx: Long = 0
    private lateinit var otherNickname: String
    private var mLoginNickName: String? = null
    private var mTimer: Timer? = null

    /**
     * True draws the list in document style with a white background. False draws chat style with
     * mainLightColor. Only changedDocumentStyleMode may change it, because that method also stores
     * the choice and refreshes the adapter.
     */
    private var documentStyle: Boolean = false

    private lateinit var listAdapter: MessageItemListAdapter
    private lateinit var messageBoxItem: MessageBoxItem

    private var messageListManager: MessageItemListManager? = null
    /**
     * The adapter is built on this same list, so getMessageItems changes it in place and then
     * calls notifyDataSetChanged. Replacing the list object would leave the adapter showing stale
     * data.
     */
    private val items = ArrayList<MessageItem>()
    /**
     * The item count when the list last scrolled. getMessageItems compares it with the new count
     * to choose between jumping to the end and smooth-scrolling, and to skip scrolling when
     * nothing was added.
     */
    private var beforeItemsSize = 0

    //firebase
    private var firebase = Firebase("https://chat-app.example/")
    private val tempLastMessageOidx = ""

    private var drawerLayout: DrawerLayout? = null
    private lateinit var chatSideView: ChatSideView

    private lateinit var menuShowDocument: MenuItem
    private lateinit var menuShowChat: MenuItem
    private lateinit var menuBlock: MenuItem
    private lateinit var menuFavorite: MenuItem
    private lateinit var menuDel: MenuItem

    override fun getLayoutResource(): Int = R.layout.a_message_chat2

    /**
     * Order matters here. The views are bound, then the intent's MessageBoxItem is read, and only
     * then are the adapter, the initial load and the style mode set up, since all three use
     * messageBoxItem, listAdapter or the list view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ButterKnife.bind(this)

        toolbar.setBackgroundColor(mainColor)

        aMessageChatInputSendTempImageLayout = findViewById(R.id.a_message_chat_bottom_input_send_temp_image_parent)
        aMessageChatInputSendTempImageView = findViewById(R.id.a_message_chat_bottom_input_send_temp_image_view)
        aMessageChatListview = findViewById(R.id.a_message_chat_listview)
        aMessageChatBottomInputPhoto = findViewById(R.id.a_message_chat_bottom_input_photo)
        aMessageChatBottomInputEdittext = findViewById(R.id.a_message_chat_bottom_input_edittext)
        aMessageChatBottomInputSend = findViewById(R.id.a_message_chat_bottom_input_send)
        aMessageChatBottomInputLayout = findViewById(R.id.a_message_chat_bottom_input_layout)
        aMessageChatBottomInputLegnth = findViewById(R.id.a_message_chat_bottom_input_legnth)
        aMessageChatBottomInputSideLayout = findViewById(R.id.a_message_chat_bottom_input_side_layout)
        aMessageChatAlertLayout = findViewById(R.id.a_message_chat_alert_layout)

        drawerLayout = findViewById(R.id.p_main_drawer_layout)
        chatSideView = findViewById(R.id.a_main_side_navigation)

        messageListManager = MessageItemListManager(this)

        val extras = intent.extras
        // Both the extras and the serialized box under BUNDLE_MESSAGE_BOX_DATA are required.
        // Opening this activity without launcher(Activity, MessageBoxItem), or with other extras,
        // fails with a null or cast exception.
        messageBoxItem = extras!!.getSerializable(BUNDLE_MESSAGE_BOX_DATA) as MessageBoxItem
        loginMemberIdx = PrefLogin(this).loginMemberIdx
        otherMemberIdx = messageBoxItem.memberIdx
        otherMid = StringUtils.getBase64encode(otherMemberIdx.toString())
        otherNickname = messageBoxItem.memberNickName

        Timber.v("대화시작 - $otherMid, $otherNickname")

        chatSideView.setOtherMemberId(otherMemberIdx, otherNickname)

        //처음 대화하는 경우 팝업
        val recentMessage = PrefRecentMessage(this)
        // The room index is recorded right after it is found missing, so the alert view shows only
        // on the first visit to a room, not on every open.
        if (!recentMessage.validRecentMessage(messageBoxItem.roomIdx)) {
            recentMessage.setRecentMessage(messageBoxItem.roomIdx)

            aMessageChatAlertLayout.show()
        }

        setCheckFinishFlag(false)
        initTopbar()

        // Clears any call notification from this member, using the member index converted to Int
        // as the notification's id.
        AppNotificationExtender.removeCallNotification(this, otherMemberIdx.toInt())

        listAdapter = MessageItemListAdapter(this, items, messageBoxItem.memberNickName, messageBoxItem.memberPhoto,
                object : MessageItemListAdapter.OnItemClickListener {
                    override fun onItemBubbleClick(view: View?, messageItem: MessageItem?) {

                    }

                    // Dispatches a tapped bubble action by message type. A received request to
                    // open hidden photos opens this user's hidden-photo sharing screen. A
                    // show-hidden-photos message opens that member's album at the item's order
                    // index. A web message opens its URL titled with the app name. A plain sent
                    // message does nothing.
                    override fun onItemActionClick(view: View?, messageItem: MessageItem?) {

                        if (null != messageItem) {
                            val messageType = messageItem!!.messageType
                            //숨김사진 열기 요청 수락
                            if (messageType == MessageType.RECV_REQUEST_OPEN_HIDDEN_PHOTO.code) {
                                onClickOpenHiddenMyPhotos()
                            } else if (messageType == MessageType.SHOW_HIDDEN_PHOTOS.code) {
                                AdapterActivity.launcherShowHiddenPhotos(this@MessageChatV3Activity,
                                        messageItem!!.unviewMemberIdx,
                                        messageItem!!.orderIdx)

                            } else if (messageType == MessageType.SEND_MESSAGE.code) {

                            } else if (messageType == MessageType.WEB.code) {
                                WebViewActivity.launcher(this@MessageChatV3Activity, this@MessageChatV3Activity.getString(R.string.app_name), messageItem!!.messageUrl)
                            }
                        }
                    }

                })

        // documentStyle is still false here. The stored preference is applied a few lines below by
        // changedDocumentStyleMode, which sets the adapter's mode again and redraws.
        listAdapter.setDocumentStyleMode(documentStyle)
        aMessageChatListview.adapter = listAdapter

        aMessageChatBottomInputSideLayout.visibility = View.GONE

        Logger.v(TAG, "onCreate")

        // First load with isSelfLoad false, so an empty result just leaves the list empty instead
        // of showing the exit dialog.
        getMessageItems(false)

        mLoginNickName = PrefLogin(this).loginProfileMember!!.memberNickName

        val settingPreference = SettingPreference(this)
        val chatDocumentStyleFlag = settingPreference.chatDocumentStyleFlag
        // changedDocumentStyleMode needs listAdapter and the list view, so this call must stay
        // after the adapter is attached. The menu is not created yet at this point, so its
        // favorite-icon update is skipped and redone in onCreateOptionsMenu.
        changedDocumentStyleMode(chatDocumentStyleFlag)

        drawerLayout!!.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            override fun onDrawerOpened(drawerView: View) {
                // Hides the soft keyboard when the side drawer opens, so it does not stay over the
                // drawer while the input box is covered.
                EtcUtils.hideKeyboard(this@MessageChatV3Activity)
            }

            override fun onDrawerClosed(drawerView: View) {

            }

            override fun onDrawerStateChanged(newState: Int) {

            }
        })

        chatSideView.setOnClickMenuListener(object : ChatSideView.OnClickMenuListener {
            // Maps each ChatSideView menu index to the same handler the toolbar or content dialog
            // uses. The drawer is closed after any selection, including an index that matches no
            // branch.
            override fun onClickMenu(selectMenuType: Int) {
                if (selectMenuType == ChatSideView.MAINMENU.ALBUM_MANAGE.index) {
                    ProfileV2Activity.launcherMyHiddenAlbum(this@MessageChatV3Activity)
                } else if (selectMenuType == ChatSideView.MAINMENU.OPEN_HIDDEN_ALBUM.index) {
                    this@MessageChatV3Activity.onClickOpenHiddenMyPhotos()
                } else if (selectMenuType == ChatSideView.MAINMENU.CALL_VOICE.index) {
                    this@MessageChatV3Activity.onClickCall(false)
                } else if (selectMenuType == ChatSideView.MAINMENU.CALL_VIDEO.index) {
                    this@MessageChatV3Activity.onClickCall(true)
                } else if (selectMenuType == ChatSideView.MAINMENU.ADD_FRIEND.index) {
                    this@MessageChatV3Activity.onClickSetFavorite()
                } else if (selectMenuType == ChatSideView.MAINMENU.END_CHAT.index) {
                    this@MessageChatV3Activity.onClickDeleteMessage()
                } else if (selectMenuType == ChatSideView.MAINMENU.BLOCK_USER.index) {
                    this@MessageChatV3Activity.onClickSetBlock()
                } else if (selectMenuType == ChatSideView.MAINMENU.REPORT_USER.index) {
                    this@MessageChatV3Activity.onClickReportUser()
                } else if (selectMenuType == ChatSideView.MAINMENU.REQUEST_HIDDEN_PHOTO.index) {
                    this@MessageChatV3Activity.onClickRequestHiddenPhoto()
                }

                drawerLayout!!.closeDrawer(Gravity.END)
            }

            override fun onSwipeRefresh() {}
        })


        aMessageChatBottomInputPhoto.setOnClickListener { onClickInputPhotoDialog() }
        aMessageChatBottomInputSend.setOnClickListener { onClickSendMessage() }

        aMessageChatBottomInputEdittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Recomputes from the whole EditText content instead of the callback arguments. The
            // side layout shows only while there is text, and the counter shows length over 500,
            // so typing "hi" shows "2/500" and clearing the box hides the side layout.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                val length = aMessageChatBottomInputEdittext.text.toString().length

                if (length > 0) {
                    aMessageChatBottomInputSideLayout.visibility = View.VISIBLE
                } else {
                    aMessageChatBottomInputSideLayout.visibility = View.GONE
                }

                aMessageChatBottomInputLegnth.text = length.toString() + "/500"
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
    }

    override fun onStart() {
        super.onStart()

        // Each onStart registers the Firebase listener and the matching onStop removes it, so
        // refresh events are handled only while the screen is visible.
        bindRequestListListener()
    }

    override fun onStop() {
        unbindRequestListListener()
        super.onStop()
    }

    override fun onResume() {
        super.onResume()

        // While this room is in the foreground its index is handed to ThisApp. onPause resets it
        // to an empty string, so the two calls must stay paired.
        ThisApp.setPushSkipIdx(messageBoxItem.roomIdx)

        chatSideView.updateUI()
    }

    override fun onPause() {
        ThisApp.setPushSkipIdx("")

        super.onPause()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back closes an open end-side drawer first. The activity itself finishes only when the
        // drawer is already closed.
        if (drawerLayout!!.isDrawerOpen(Gravity.END)) {
            drawerLayout!!.closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    private fun initTopbar() {
        toolbar.setNavigationIcon(R.drawable.ic_top_back)
        toolbar.setNavigationOnClickListener { finish() }

        setTopTitle(ListItemViewUtils.getNameAndAge(this, messageBoxItem.memberNickName, messageBoxItem.memberAge))
    }

    /**
     * The menu fields are assigned only here, and this can run after onCreate. Anything that reads
     * menuFavorite earlier must go through noticeMenuButton's isInitialized guard.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_message_chat2, menu)

        menuShowDocument = menu.findItem(R.id.action_msg_chat_show_document_mode)
        menuShowChat = menu.findItem(R.id.action_msg_chat_show_chat_mode)
        menuBlock = menu.findItem(R.id.action_msg_chat_block)
        menuFavorite = menu.findItem(R.id.action_msg_chat_favorite)
        menuDel = menu.findItem(R.id.action_msg_chat_del)

        // The block, chat-mode and document-mode items are always hidden. Their ids are still
        // handled in onOptionsItemSelected.
        menuBlock.isVisible = false
        menuShowChat.isVisible = false
        menuShowDocument.isVisible = false

        noticeMenuButton()

        return true
    }

    private fun noticeMenuButton() {
        // Both lateinit fields are checked because the callers run at different times.
        // changedDocumentStyleMode runs from onCreate before the menu exists, and
        // onCreateOptionsMenu runs after messageBoxItem is set.
        if (::messageBoxItem.isInitialized && ::menuFavorite.isInitialized) {
            updateActinbarFavoriteMenu(messageBoxItem.friendFlag)
        }
    }

    /**
     * Applies a style mode in a fixed order: field, menu icon, list background, stored preference,
     * adapter mode, then redraw. A mode set only on the adapter would not be saved, and it would
     * not survive the next onCreate, which reads the preference back.
     */
    private fun changedDocumentStyleMode(_documentStyle: Boolean) {
        documentStyle = _documentStyle
        noticeMenuButton()

        if (documentStyle) {
            aMessageChatListview.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white))
        } else {
            aMessageChatListview.setBackgroundColor(mainLightColor)
        }

        SettingPreference(this).setChatDocumentStyleFlag(documentStyle)
        listAdapter.setDocumentStyleMode(documentStyle)
        listAdapter.notifyDataSetChanged()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_msg_chat_nav -> {
                if (drawerLayout!!.isDrawerOpen(Gravity.END)) {
                    drawerLayout!!.closeDrawer(Gravity.END)
                } else {
                    drawerLayout!!.openDrawer(Gravity.END)
                }
            }
            // Both mode ids flip the current mode rather than setting a fixed one.
            R.id.action_msg_chat_show_document_mode, R.id.action_msg_chat_show_chat_mode -> changedDocumentStyleMode(!documentStyle)
            R.id.action_msg_chat_del -> onClickDeleteMessage()
            R.id.action_msg_chat_block -> onClickSetBlock()
            R.id.action_msg_chat_favorite -> onClickSetFavorite()
        }

        // Every branch falls through to the superclass result instead of returning true.
        return super.onOptionsItemSelected(item)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * isSelfLoad is true only when called after a successful send. The listener is set on the
     * manager before getList is called, so the result for this call reaches this listener.
     */
    private fun getMessageItems(isSelfLoad: Boolean) {
        messageListManager?.setMessageBoxInfo(messageBoxItem.memberIdx, object : MessageItemListManager.MessageListListener {
            override fun getList(allTalks: ArrayList<MessageItem>?) {
                Logger.v(TAG, "getList onSuccess")

                if (null != allTalks) {
                    // An empty result after this user's own send is treated as the room being
                    // gone. The dialog's OK finishes the activity, and nothing is merged or
                    // scrolled.
                    if (allTalks!!.size == 0 && isSelfLoad) {

                        AlertDialog.Builder(this@MessageChatV3Activity)
                                .setMessage(getString(R.string.msg_exit_message_room))
                                .setPositiveButton(getString(android.R.string.ok)) { dialogInterface, i -> this@MessageChatV3Activity.finish() }
                                .show()

                        return
                    }

                    for (item in allTalks) {
                        if (items.size == 0) {
                            items.add(item)
                        } else {

                            // only the most recent items are checked for duplicates
                            var existingItem = false
                            // The scan walks back from the last item and stops after comparing
                            // index items.size - 6. With 10 items it compares indices 9 down to 4,
                            // six items in all, and a match older than that is added again. Items
                            // added earlier in this same loop count as recent, so duplicates
                            // within one batch are caught.
                            var size = items.size - 1
                            while (size >= 0) {

                                if (items[size].oid == item!!.oid) {
                                    existingItem = true
                                    break
                                } else {
                                    if (size + 5 < items.size) {
                                        break
                                    }
                                }

                                size -= 1
                            }

                            if (!existingItem) {
                                items.add(item)
                            }
                        }
                    }

                    listAdapter.notifyDataSetChanged()
                    // At the first load, or when one item or none was shown, the list jumps to the
                    // end without animation. Example: 0 before and 20 loaded, so it selects
                    // position 19 and records 20. Later, 20 grown to 22 smooth-scrolls to 21, and
                    // an unchanged count leaves the scroll position as it is.
                    if (beforeItemsSize <= 1) {
                        beforeItemsSize = items.size
                        aMessageChatListview.setSelection(items.size - 1)
                    } else {
                        if (beforeItemsSize < items.size) {
                            beforeItemsSize = items.size
                            aMessageChatListview.smoothScrollToPosition(items.size - 1)
                        }
                    }
                }
            }

            override fun onError(message: String) {
                Timber.e(message)
            }
        })
        // The next request starts one past the idx of the last loaded item, or at 0 when nothing
        // is loaded. Example: a last idx of 57 requests from 58.
        val maxOidx = if (items.size > 0) items[items.size - 1].idx + 1 else 0
        messageListManager?.getList(maxOidx)
    }

    private fun onClickInputPhotoDialog() {

        // Shows the content dialog for this member. The picture choice runs pick, preview, upload,
        // then send, and the other choices reuse the block, report and call handlers.
        ChatContentMenuDialog(this, messageBoxItem.memberIdx, object : ChatContentMenuDialog.OnSelectMenuListener {
            override fun onClickPicture() {
                // The picker opens only when checkPermissionCamera returns true. Otherwise the tap
                // does nothing further here.
                if (checkPermissionCamera()) {
                    TedRxBottomPicker.with(this@MessageChatV3Activity)
                            .setPeekHeight(800)
                            .hasCrop(false).show()
                            .subscribe(object : SingleObserver<TedRxBottomPicker.PickImageEntity> {
                                override fun onSubscribe(d: Disposable) {

                                }

                                override fun onSuccess(t: TedRxBottomPicker.PickImageEntity) {
                                    val uri = t!!.uri!!
                                    // The picked image is shown as a preview while uploading. The
                                    // preview is hidden and cleared on both upload success and
                                    // upload error, so a failed upload does not leave a stale
                                    // thumbnail.
                                    aMessageChatInputSendTempImageLayout.visibility = View.VISIBLE
                                    ImageManager.setImageUri(aMessageChatInputSendTempImageView, uri)

                                    val uploadImageHelper = UploadImageHelper(this@MessageChatV3Activity, "001002002")
                                    uploadImageHelper.uploadImage(t.filePath, object : UploadImageHelper.OnUploadImageListener {
                                        override fun onSuccess(uploadFile: AlltalkRestUploadFile, fileUrl: String, fileSize: String) {
                                            // The photo message is sent only after the upload
                                            // returns its URL and size. The send's result comes
                                            // back to this activity's success or failure.
                                            sendFileMessage(fileUrl, fileSize)
                                            aMessageChatInputSendTempImageLayout.visibility = View.INVISIBLE
                                            aMessageChatInputSendTempImageView.setImageDrawable(null)
                                        }

                                        override fun onError(msg: String) {
                                            Toast.makeText(this@MessageChatV3Activity, msg, Toast.LENGTH_SHORT).show()
                                            aMessageChatInputSendTempImageLayout.visibility = View.INVISIBLE
                                            aMessageChatInputSendTempImageView.setImageDrawable(null)
                                        }

                                        override fun onProgress(count: Int) {

                                        }
                                    })

                                }

                                override fun onError(e: Throwable) {
                                    Timber.e(e)
                                }
                            })
                }
            }

            override fun onClickBlock() {
                this@MessageChatV3Activity.onClickSetBlock()
            }

            override fun onClickReport() {
                this@MessageChatV3Activity.onClickReportUser()
            }

            override fun onClickCallVoice() {
                this@MessageChatV3Activity.onClickCall(false)
            }

            override fun onClickCallVideo() {
                this@MessageChatV3Activity.onClickCall(true)
            }
        }).showSingleMessageDialog()

    }

    private fun onClickSendMessage() {
        val text = aMessageChatBottomInputEdittext.text.toString()
        // Blank or null text is never sent and shows a toast instead. Otherwise the box is cleared
        // right after the request starts, before the server answers, and the list reloads in
        // success() once the result code checks out.
        if (!StringUtils.isNullOrBlank(text)) {
            val manager = MessageManager(this)
            manager.sendSingleFreeText(messageBoxItem.memberIdx, text, null, this)

            aMessageChatBottomInputEdittext.setText("")

        } else {
            Toast.makeText(this@MessageChatV3Activity, getString(R.string.text_error_empty_content), Toast.LENGTH_SHORT).show()
        }
    }

    private fun updateActinbarFavoriteMenu(isFriend: Boolean) {

        // Sets the toolbar icon and the side view's favorite state together. Callers must ensure
        // menuFavorite is initialized, which noticeMenuButton checks.
        menuFavorite.setIcon(if (isFriend) R.drawable.ic_top_friend_on else R.drawable.ic_top_friend_off)
        chatSideView.updateFavoriteFriendUi(isFriend)

    }

    private fun onClickSetFavorite() {
        // A progress bar replaces the menu item while FriendManager works. Cancel, fail and
        // success each clear it, so none of the three may be left out.
        menuFavorite.actionView = ProgressBar(this)

        val manager = FriendManager(this@MessageChatV3Activity, messageBoxItem.memberIdx, object : FriendManager.OnResultListener {
            override fun onCancel() {
                menuFavorite.actionView = null
            }

            override fun onFail() {
                menuFavorite.actionView = null
            }

            override fun onSuccess(isResultFriendFlag: Boolean) {
                menuFavorite.actionView = null
                // The new friend flag is stored on messageBoxItem so a later toggle passes the
                // current state to showAddOrRemove.
                messageBoxItem.friendFlag = isResultFriendFlag
                chatSideView.updateFavoriteFriendUi(isResultFriendFlag)
                updateActinbarFavoriteMenu(isResultFriendFlag)
            }
        })
        manager.showAddOrRemove(messageBoxItem.friendFlag)
    }

    /**
     * Asks for confirmation before deleting. The screen finishes only after the server confirms
     * the deletion, and a network failure shows a toast and leaves the chat open.
     */
    private fun onClickDeleteMessage() {
        AlertDialog.Builder(this@MessageChatV3Activity)
                .setTitle(getString(R.string.text_delete))
                .setMessage(getString(R.string.msg_delete_message))
                .setPositiveButton(getString(android.R.string.yes)) { dialog, which ->
                    dialog.dismiss()

                    val messageManager = MessageManager(this@MessageChatV3Activity)
                    messageManager.deleteMessageBox(messageBoxItem.memberIdx, object : Callback<RestMessage.MessageDeleteResult> {
                        override fun success(messageDeleteResult: RestMessage.MessageDeleteResult, response: Response) {
                            Toast.makeText(this@MessageChatV3Activity, getString(R.string.msg_delete_message_success), Toast.LENGTH_SHORT).show()
                            this@MessageChatV3Activity.finish()
                        }

                        override fun failure(error: RetrofitError) {
                            Toast.makeText(this@MessageChatV3Activity, getString(R.string.message_network_error), Toast.LENGTH_SHORT).show()
                        }
                    })
                }
                .setNegativeButton(getString(android.R.string.cancel)) { dialog, which -> dialog.dismiss() }.show()
    }

    private fun onClickSetBlock() {
        AlertDialog.Builder(this@MessageChatV3Activity)
                .setTitle(getString(R.string.text_defrag_admin_block))
                .setMessage(getString(R.string.text_msg_block_user))
                .setPositiveButton(getString(android.R.string.yes)) { dialog, which ->
                    dialog.dismiss()

                    val messageManager = MessageManager(this@MessageChatV3Activity)
                    // After confirmation the block request is sent, and the screen closes only
                    // when the result's blockFlag is 1. Any other flag, or a failure, leaves the
                    // chat open with no message.
                    messageManager.setBlockMessageBox(messageBoxItem.memberIdx, object : Callback<RestMessage.MessageBlockResult> {
                        override fun success(messageBlockResult: RestMessage.MessageBlockResult, response: Response) {
                            if (messageBlockResult.blockFlag == 1)
                                this@MessageChatV3Activity.finish()
                        }

                        override fun failure(error: RetrofitError) {

                        }
                    })
                }
                .setNegativeButton(getString(android.R.string.cancel), null).show()
    }

    private fun onClickReportUser() {
        ReportActivity.launcherReportMessage(this, messageBoxItem.memberIdx, messageBoxItem.memberNickName)

    }

    private fun onClickRequestHiddenPhoto() {

        val manager = HiddenAlbumApiManager(this)
        // Asks the other member to open their hidden photos. The success toast, formatted with
        // their nickname, appears only when ApiErrorCode accepts the result code.
        manager.requestPhotos(otherMemberIdx, true, object : Callback<BaseRestCallback> {
            override fun success(baseRestCallback: BaseRestCallback, response: Response) {
                val isSuccess = ApiErrorCode.checkSuccessResultCode(this@MessageChatV3Activity, baseRestCallback, true)
                if (isSuccess) {
                    showToast(String.format(this@MessageChatV3Activity.getString(R.string.conv_text_request_hidden_success), otherNickname))
                }
            }

            override fun failure(error: RetrofitError) {
                Timber.e(error)
            }
        })

    }

    private fun onClickOpenHiddenMyPhotos() {
        AdapterActivity.launcherOpenHiddenPhotos(this, otherMemberIdx)
    }

    private fun onClickCall(isVideo: Boolean) {

        val manager = CallManager(this)
        // Checks with the server whether a voice or video call to otherMid is allowed. If the
        // result code passes, a non-cancelable dialog shows the server's message, and OK opens
        // PlaceCallActivity with the same video flag.
        manager.getCallEnable(otherMid, if (isVideo) CallManager.CallType.VIDEO else CallManager.CallType.VOICE, object : Callback<AlltalkRestCallback.CallEnableCallback> {
            override fun success(callEnableCallback: AlltalkRestCallback.CallEnableCallback, response: Response) {
                val isSuccess = ApiErrorCode.checkSuccessResultCode(this@MessageChatV3Activity, callEnableCallback, true)
                if (isSuccess) {
                    AlertDialog.Builder(this@MessageChatV3Activity)
                            .setMessage(callEnableCallback.resultMsg)
                            .setPositiveButton(this@MessageChatV3Activity.getString(android.R.string.ok)) { dialog, which ->
                                dialog.dismiss()

                                PlaceCallActivity.launcher(this@MessageChatV3Activity, messageBoxItem.memberIdx, messageBoxItem.memberNickName, isVideo)
                            }.setNegativeButton(this@MessageChatV3Activity.getString(android.R.string.cancel)) { dialog, which ->
                                dialog.dismiss()
                            }
                            .setCancelable(false).show()
                }
            }

            override fun failure(error: RetrofitError) {
                Toast.makeText(this@MessageChatV3Activity, getString(R.string.message_network_error), Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Called from the upload callback with the URL and size returned by UploadImageHelper. This
     * activity is passed as the send callback.
     */
    fun sendFileMessage(fileUrl: String, fileSize: String) {
        Logger.v(TAG, "sendFile - $fileUrl")

        val manager = MessageManager(this)
        manager.sendSingleFreePhoto(messageBoxItem.memberIdx, fileUrl, fileSize, null, this)
    }

    private fun bindRequestListListener() {
        // Unbinding first stops this activity from being registered twice on the same path when
        // onStart runs again.
        unbindRequestListListener()

        val firebasePath = FireBaseManager.getMessageRefreshListenerPath(this)
        Logger.v(TAG, "firebase bindRequestListListener - $firebasePath")

        firebase.root.child(firebasePath).addValueEventListener(this)
    }

    private fun unbindRequestListListener() {
        val firebasePath = FireBaseManager.getMessageRefreshListenerPath(this)
        Logger.v(TAG, "firebase unbindRequestListListener - $firebasePath")

        firebase.root.child(firebasePath).removeEventListener(this)
    }

    /**
     * Values under memberIdx and messageOidx must be strings. Any other type throws a cast
     * exception, which the catch below logs and then ignores.
     */
    override fun onDataChange(dataSnapshot: DataSnapshot) {
        if (dataSnapshot.value != null) {
            Logger.v(TAG, "firebase valueEvent - " + dataSnapshot.value!!)

            try {
                val memberIdx = dataSnapshot.child("memberIdx").value as String
                val messageOidx = dataSnapshot.child("messageOidx").value as String

                if (items != null) {

                    // Changes for other members are ignored, so updates for other rooms never
                    // trigger a refetch here.
                    if (memberIdx == messageBoxItem!!.memberIdx.toString()) {

                        // The list is refetched only when the change concerns this room's other
                        // member and its message id differs from the newest loaded item, or when
                        // no item is loaded yet.
                        if (items.isEmpty() || (items[items.size - 1].messageIdx != messageOidx
                                && tempLastMessageOidx != messageOidx)) {
                            getMessageItems(false)
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.e(TAG, "firebase valueEvent error - " + e.localizedMessage)
            }

        }
    }

    override fun onCancelled(firebaseError: FirebaseError) {
        Logger.e(TAG, "firebase error - " + firebaseError.message)
    }

    /**
     * A non-empty errorMsg replaces msg. The dialog's OK finishes the activity.
     */
    private fun showErrorMsg(errorMsg: String?, msg: String?) {
        var msg = msg
        if (!TextUtils.isEmpty(errorMsg)) {
            msg = errorMsg
        }
        AlertDialog.Builder(this@MessageChatV3Activity)
                .setMessage(msg)
                .setPositiveButton(getString(android.R.string.ok)) { dialog, which -> finish() }
                .show()
    }

    /**
     * Handles every text and photo send. Only a result that passes ApiErrorCode's check reloads,
     * and it does so with isSelfLoad true, so an empty list then closes the room.
     */
    override fun success(messageResult: RestMessage.SendMessageResult, response: Response) {
        val isSuccess = ApiErrorCode.checkSuccessResultCode(this, messageResult, true)
        if (isSuccess) {
            getMessageItems(true)
        }
    }

    override fun failure(error: RetrofitError) {
        Toast.makeText(this@MessageChatV3Activity, getString(R.string.message_network_error), Toast.LENGTH_SHORT).show()
    }

    companion object {

        val TAG = MessageChatV3Activity::class.java.name

        private const val DELAY_CHECK_MESSAGE_TIME = 2000

        private const val BUNDLE_MESSAGE_BOX_DATA = "bundleMessageBox"

        /**
         * Fetches the box detail asynchronously and opens the chat with its first item. When the
         * result flag is false nothing happens, and an empty list or a network failure is only
         * logged.
         */
        fun launcher(beforeActivity: Activity, messageBoxIdx: String) {
            Logger.v(TAG, "launcher getData - $messageBoxIdx")

            MessageBoxListManager(beforeActivity, null)
                    .getMessageBoxDetail(messageBoxIdx, object : Callback<AlltalkRestCallback.MessageBox> {
                        override fun success(messageBox: AlltalkRestCallback.MessageBox, response: Response) {
                            if (messageBox.result) {
                                if (messageBox.sAllTalkItems.size > 0) {
                                    val messageBoxItem = messageBox.sAllTalkItems[0] as MessageBoxItem
                                    launcher(beforeActivity, messageBoxItem)
                                } else {
                                    Logger.e(TAG, "launcher getData - not find resultMessageBox.")
                                }
                            }
                        }

                        override fun failure(error: RetrofitError) {
                            Logger.e(TAG, "launcher getData - failure")
                        }
                    })
        }

        /**
         * Builds the only intent shape onCreate accepts: the MessageBoxItem serialized under
         * BUNDLE_MESSAGE_BOX_DATA.
         */
        fun launcher(beforeActivity: Activity, messageBox: MessageBoxItem) {
            val intent = Intent(beforeActivity, MessageChatV3Activity::class.java)

            val bundle = Bundle()
            bundle.putSerializable(BUNDLE_MESSAGE_BOX_DATA, messageBox)
            intent.putExtras(bundle)

            beforeActivity.startActivity(intent)
        }
    }

}
