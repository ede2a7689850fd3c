/*
 * Shows the message box list of conversations, loading it through MessageBoxListManager and
 * redrawing MessageBoxListAdapter when the listener delivers a result. Loads start on each resume,
 * on the base class's refresh path and on every FirebaseMessageEvent, with isDownloadProgress
 * collapsing overlapping requests into one. Each finished load counts entries flagged new and
 * posts that count on the EventBus as a MessageTabNewCountChangedEvent. The options menu opens
 * talk creation or group messaging, or asks for confirmation before a bulk read or delete, and
 * each bulk action ends in onRefresh whatever its outcome.
 */
package com.lorraren.atloves.ui.pages.messageBox

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.lorraren.atloves.BaseRecyclerFragment
import com.lorraren.atloves.R
import com.lorraren.atloves.adapter.MessageBoxListAdapter
import com.lorraren.atloves.data.MessageBoxItem
import androidx.recyclerview.widget.DividerItemDecoration
import com.lorraren.atloves.eventbus.FirebaseMessageEvent
import com.lorraren.atloves.eventbus.MessageTabNewCountChangedEvent
import com.lorraren.atloves.manager.MessageBoxListManager
import com.lorraren.atloves.manager.MessageManager
import com.lorraren.atloves.rest.model.BaseRestCallback
import com.lorraren.atloves.ui.AllTalkRegisterTalkActivity
import com.lorraren.atloves.ui.SendGroupMessageActivity
import com.lorraren.atloves.ui.pages.messageChat.MessageChatV3Activity

import de.greenrobot.event.EventBus

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

import timber.log.Timber

class MessageBoxListFragment : BaseRecyclerFragment() {

    companion object {
        private const val TAG = "MessageBoxListFragment"
    }

    /**
     * Built in onCreate, before the view exists, so onViewCreated and onResume can rely on it; a
     * load requested before onCreate would throw.
     */
    private lateinit var messageManager: MessageBoxListManager
    private lateinit var messageBoxAdapter: MessageBoxListAdapter

    /**
     * Set while getInit is in flight and cleared in getList or onError, so resumes and push events that
     * arrive during a load do not start a second one.
     */
    private var isDownloadProgress = false

    private var menuSendMsg: MenuItem? = null
    private var menuCreateTalk: MenuItem? = null
    private var menuAllRead: MenuItem? = null
    private var menuDel: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        messageManager = MessageBoxListManager(activity, onAllTalkListner)
        messageManager.setTalkType("")

        messageBoxAdapter = MessageBoxListAdapter(
            activity,
            object : MessageBoxListAdapter.OnItemClickListener {
                override fun onItemClick(v: View, position: Int, messageBox: MessageBoxItem) {

                    // The new flag is cleared locally and the list redrawn, so the unread mark
                    // goes away without waiting for a reload; the posted tab count is only
                    // recomputed by the next getList.
                    messageBox.setNewFlag(false)
                    MessageChatV3Activity.launcher(requireActivity(), messageBox)
                    messageBoxAdapter.notifyDataSetChanged()
                }

                override fun onItemDelete(v: View, position: Int, messageItem: MessageBoxItem) {
                }
            })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter comes from onCreate, so a recreated view reattaches the same adapter along
        // with its current rows.
        recyclerView.adapter = messageBoxAdapter
        recyclerView.addItemDecoration(DividerItemDecoration(requireContext(), 1))

        setEmptyListText(getString(R.string.text_empty_normal_message))
    }


    override fun onResume() {
        super.onResume()

        Timber.v("onResume")
        setToolbarTitle(getString(R.string.tab_name3))
        activity?.invalidateOptionsMenu()

        // Runs on every resume, including the return from MessageChatV3Activity, so the list is
        // reloaded after each chat.
        getListInit()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_message, menu)

        menuSendMsg = menu.findItem(R.id.action_send_group_message)
        menuCreateTalk = menu.findItem(R.id.action_create_talk)
        menuAllRead = menu.findItem(R.id.action_msg_list_all_read)
        menuDel = menu.findItem(R.id.action_msg_list_all_del)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_create_talk -> {
                AllTalkRegisterTalkActivity.launcher(activity)
            }

            R.id.action_msg_list_all_del -> {
                // Only the Yes button calls delAllItem; No and dismissing the dialog do nothing.
                AlertDialog.Builder(requireContext())
                    .setTitle(getString(R.string.text_all_delete))
                    .setMessage(getString(R.string.text_all_delete_alert_msg))
                    .setPositiveButton(getString(android.R.string.yes)) { dialog, which ->
                        delAllItem()
                    }
                    .setNegativeButton(getString(android.R.string.no)) { dialog, which ->
                    }
                    .show()
            }
            R.id.action_msg_list_all_read -> {
                // Same confirmation flow as delete, with Yes calling readAllItem.
                AlertDialog.Builder(requireContext())
                    .setTitle(getString(R.string.text_all_read))
                    .setMessage(getString(R.string.text_all_read_alert_msg))
                    .setPositiveButton(getString(android.R.string.yes)) { dialog, which ->
                        readAllItem()
                    }
                    .setNegativeButton(getString(android.R.string.no)) { dialog, which ->
                    }
                    .show()
            }
            R.id.action_send_group_message -> {
                SendGroupMessageActivity.launcher(activity)
            }

        }
        // Returns super's result even for the ids handled above rather than returning true itself.
        return super.onOptionsItemSelected(item)
    }


    override fun getListInit() {
        Timber.v("getListInit")
        // Example: a resume starts getInit, and a push event arriving before the response finds
        // the flag set and starts nothing.
        if (!isDownloadProgress) {
            isDownloadProgress = true
            messageManager.getInit()
        }
    }

    /**
     * Empty, so this list has no paging and only ever loads in full through getListInit.
     */
    override fun getListAdd() {
    }

    private val onAllTalkListner = object : MessageBoxListManager.MessageListListener {
        override fun getList(items: java.util.ArrayList<MessageBoxItem>) {
            isDownloadProgress = false


            // The adapter is cleared and refilled rather than merged, so entries missing from
            // items drop off the list.
            messageBoxAdapter.clear()
            var count = 0
            for (i in items.indices) {
                messageBoxAdapter.addItem(items[i])
                // Only a newFlag of exactly 1 counts; for items with flags 1, 0, 1 count ends at 2
                // and the event below carries (2, 0).
                if (items[i].newFlag == 1) {
                    count += 1
                }
            }
            messageBoxAdapter.notifyDataSetChanged()
            shownListView(true, messageBoxAdapter.itemCount, false)

            // Posted after every successful load, a count of 0 included, and never from onError.
            EventBus.getDefault().post(MessageTabNewCountChangedEvent(count, 0))
            Timber.v("list size - " + items.size)
        }

        override fun onError(message: String) {
            // Reset before the toast, so a failed load does not block later resumes or push events
            // from retrying.
            isDownloadProgress = false
            try {
                Toast.makeText(activity, "Network connect error", Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    private fun readAllItem() {

        // onRefresh runs on both outcomes so the list reflects whatever the server applied;
        // failure also shows the error text.
        MessageManager(activity).readAll(
            "006003000", object : Callback<BaseRestCallback> {
                override fun success(simpleResult: BaseRestCallback, response: Response) {
                    onRefresh()
                }

                override fun failure(error: RetrofitError) {
                    onRefresh()
                    Toast.makeText(activity, "Failure - " + error.localizedMessage, Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun delAllItem() {
        // Same pattern as readAllItem: reload on success and on failure, with the message shown
        // only on failure.
        MessageManager(activity).deleteAll(
            "006003000", object : Callback<BaseRestCallback> {
                override fun success(simpleResult: BaseRestCallback, response: Response) {
                    onRefresh()
                }

                override fun failure(error: RetrofitError) {
                    onRefresh()
                    Toast.makeText(activity, "Failure - " + error.localizedMessage, Toast.LENGTH_SHORT).show()
                }
            })
    }

    override fun onEvent(e: Any) {
        // The base handler runs first for every event type before the checks below.
        super.onEvent(e)
        if (e is MessageTabNewCountChangedEvent) {
            e.messageBoxCount
            e.friendCount
        } else if (e is FirebaseMessageEvent) {
            // A push message reloads through the same guard, so pushes that arrive during a load
            // are dropped rather than queued.
            getListInit()
        }
    }
}
