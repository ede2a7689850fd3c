/*
 * Lists the rooms of one live-chat sub-channel inside a parent area channel and keeps that list
 * current by polling. Once the activity is created, initRoomChannel enters a sub-channel through
 * ChatLiveServerManager. Its success stores the chat and channel indices, clears the list and
 * schedules the first poll through refreshRoomList. Each poll result in onGetRoomListCallBack
 * replaces rooms, toggles the empty view, finds the member's own room by hereChatIdx and schedules
 * the next poll two seconds later. The isDownloadComplete flag lets a new poll be posted only
 * after the previous request has returned. onDestroy removes the pending poll, clears isRunRefresh
 * and stops the chat service.
 */
package com.lorraren.atloves.ui.pages.chatlive;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorraren.atloves.BaseFragment;
import com.lorraren.atloves.R;
import com.lorraren.atloves.adapter.ChatLiveRoomAdapter;
import com.lorraren.atloves.constants.ApiErrorCode;
import com.lorraren.atloves.data.ChatLive;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.lorraren.atloves.eventbus.OnChatLiveFirebaseEventListener;
import com.lorraren.atloves.manager.ChatLiveChannelManager;
import com.lorraren.atloves.manager.ChatLiveRequestManager;
import com.lorraren.atloves.manager.ChatLiveServerManager;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.rest.model.RestAllChatLive;
import com.lorraren.atloves.service.ChatLiveService;
import com.lorraren.atloves.ui.ChatLiveItemListActivity;
import com.lorraren.atloves.ui.ProfileDetailActivity;
import com.lorraren.atloves.ui.dialog.SendMessageDialog;
import com.lorraren.atloves.util.Logger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class ChatLiveRoomListFragment extends BaseFragment{
    private static final String TAG = ChatLiveRoomListFragment.class.getSimpleName();
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String BUNDLE_CHANNEL_GROUP_NAME = "bundle.channel.groupName";
    private static final String BUNDLE_CHANNEL_DATA = "bundle.channel.data";

    @BindView(R.id.f_chatlive_room_list_title_area) TextView fChatliveRoomListTitleArea;
    @BindView(R.id.f_chatlive_room_list_title_sub) TextView fChatliveRoomListTitleSub;
    @BindView(R.id.f_chatlive_room_list_change_channel) TextView fChatliveRoomListChangeChannel;
    @BindView(R.id.f_chatlive_room_list_recclerview) RecyclerView fChatliveRoomListRecclerview;
    @BindView(R.id.f_chatlive_room_list_swiperefreshlayout) SwipeRefreshLayout fChatliveRoomListSwiperefreshlayout;
    @BindView(R.id.f_chatlive_room_list_loading_layout) FrameLayout fChatliveRoomListLoadingLayout;
    @BindView(R.id.f_chatlive_room_list_empty_text) TextView fChatliveRoomListEmptyText;
    @BindView(R.id.f_chatlive_room_list_empty_layout) FrameLayout fChatliveRoomListEmptyLayout;

    /**
     * Used for the toolbar title and passed to the sub-channel dialog.
     */
    private String groupChannelName;
    /**
     * Its group and channel indices go into every setRoomChannel call, so it must be non-null
     * before onActivityCreated.
     */
    private ChatLive.ChatChannel parentAreaChannel;
    long lastRequestChatTime = 0;
    /**
     * Chat index returned when a channel is entered; it stays 0 until the first entry succeeds,
     * and it is used to find the member's own room in each poll.
     */
    private long hereChatIdx = 0;
    /**
     * Channel that every poll asks about; the runnable reads it when it runs, so a switch of
     * channel applies to an already pending poll.
     */
    private int hereChannelIdx = 0;
    private String hereChannelName;
    /**
     * The member's own room. It is filled from a poll match or fetched on a chat tap, and a
     * ChatIdx of -1 counts as not available.
     */
    private ChatLive.Room mLoginMemberRoomInfo;
    /**
     * This same instance is handed to ChatLiveRoomAdapter, so it is changed in place and never
     * reassigned, with notifyDataSetChanged after each change.
     */
    private ArrayList<ChatLive.Room> rooms = new ArrayList<>();
    private ArrayList<ChatLive.ChatChannel> chatChannels = new ArrayList<>();
    private ChatLiveRoomAdapter roomAdapter;
    private ChatLiveServerManager mChatLiveManager;
    private ChatLiveRequestManager mChatLiveRequestManager;

    /**
     * True while no poll is posted or in flight; refreshRoomList posts only when it is true, and
     * either callback sets it back.
     */
    private boolean isDownloadComplete = true;
    private AtomicInteger requestCount;
    private Handler refreshHandler;
    private Runnable refreshRoomListRunnable;

    /**
     * onCreate reads both arguments, so the fragment must be built here; the channel goes in as
     * Serializable.
     */
    public static ChatLiveRoomListFragment newInstance(String groupName, ChatLive.ChatChannel channel) {
        ChatLiveRoomListFragment fragment = new ChatLiveRoomListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_CHANNEL_GROUP_NAME, groupName);
        bundle.putSerializable(BUNDLE_CHANNEL_DATA, channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shared by the timed runnable and by onActivityResult, so every successful result, from
     * either path, reschedules polling.
     */
    Callback<RestAllChatLive.RoomListResult> onGetRoomListCallBack = new Callback<RestAllChatLive.RoomListResult>() {
        @Override
        public void success(RestAllChatLive.RoomListResult result, Response response) {
            Logger.v(TAG, "setInitRoomInfo success. ");
            try {
                // Reset first so that refreshRoomList further down can post the next poll.
                isDownloadComplete = true;

                // When the fragment is detached, no view is touched and no further poll is
                // scheduled, so polling ends here.
                if (getActivity() != null) {
                    shownLoadingProgress(false);

                    // An empty result also replaces the list, so rooms that were left go away and
                    // the empty view shows.
                    if (result.getRoomArray() != null) {
                        rooms.clear();

                        for (int i = 0; i < result.getRoomArray().size(); i++) {
                            rooms.add(result.getRoomArray().get(i));
                        }
                        roomAdapter.notifyDataSetChanged();
                        Logger.v(TAG, "onRoomReslut - " + result.getRoomArray().size());

                        if (rooms.size() == 0) {
                            fChatliveRoomListEmptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            fChatliveRoomListEmptyLayout.setVisibility(View.GONE);
                        }

                        // For example, with hereChatIdx 57, the room whose ChatIdx is 57 becomes
                        // mLoginMemberRoomInfo.
                        for (int i = 0; i < rooms.size(); i++) {
                            if (rooms.get(i).ChatIdx == hereChatIdx) {
                                mLoginMemberRoomInfo = rooms.get(i);

                                // The event is posted only when the service sits on a different
                                // channel, so a steady channel does not repeat it on every poll.
                                if (ChatLiveService.currentChannelIdx() != hereChannelIdx) {
                                    EventBus.getDefault().post(new OnChatLiveFirebaseEventListener.ChangeChannelEvent(hereChannelIdx, mLoginMemberRoomInfo));
                                }
                                break;
                            }
                        }
                    }

                    // Drops any poll still waiting, for example one posted before an
                    // onActivityResult fetch, so that only one poll stays queued.
                    refreshHandler.removeCallbacks(refreshRoomListRunnable);
                    // Runs even when the room array is null, so the two-second loop continues for
                    // as long as results succeed.
                    refreshRoomList(2000);
                }
            } catch (Exception e) {
                Logger.e(TAG, "getRoomList success error - " + e.getLocalizedMessage());
            }
        }

        @Override
        public void failure(RetrofitError error) {
            Timber.e(error);
            Logger.v(TAG, "setInitRoomInfo failure. retry!");

            try {
                // No poll is scheduled after a failure; polling resumes only through
                // initRoomChannel or onActivityResult.
                isDownloadComplete = true;
                shownLoadingProgress(false);
            } catch (Exception e) {
                Logger.e(TAG, "getRoomList failure error - " + e.getLocalizedMessage());
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestCount = new AtomicInteger(0);

        // Both managers are built with the activity, which is attached by onCreate.
        mChatLiveManager = new ChatLiveServerManager(getActivity());
        mChatLiveRequestManager = new ChatLiveRequestManager(getActivity());

        groupChannelName = getArguments().getString(BUNDLE_CHANNEL_GROUP_NAME);
        parentAreaChannel = (ChatLive.ChatChannel) getArguments().getSerializable(BUNDLE_CHANNEL_DATA);

        refreshHandler = new Handler();
        // Does nothing once onDestroy has cleared isRunRefresh.
        refreshRoomListRunnable = () -> {
            if (isRunRefresh) {
                requestCount.incrementAndGet();
                Logger.v(TAG, "refreshRoomListRunnable - " + requestCount.get());

                // only request the room list when no other refresh is pending
                if (getContext() != null && requestCount.decrementAndGet() == 0) {
                    mChatLiveManager.getChatRoom(hereChannelIdx, onGetRoomListCallBack);
                }
            }
        };

        // Paired with stopService in onDestroy.
        ChatLiveService.startService(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.f_chatlive_room_list, container, false);
        ButterKnife.bind(this, rootView);

        // Starts hidden, and each poll result sets it.
        fChatliveRoomListEmptyLayout.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        setToolbarTitle(groupChannelName);

        fChatliveRoomListTitleArea.setText(parentAreaChannel.ChannelName);

        // Must come before initRoomChannel, whose success calls roomAdapter.notifyDataSetChanged.
        initAdapter();
        // Enters with sub-channel 0; the channel actually entered comes back in the result.
        initRoomChannel(0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the menu so the review-mode check in onCreateOptionsMenu runs again on each
        // resume.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.v(TAG, "onDestroy");

        // Together with isRunRefresh set to false, this means a poll that still fires sends no
        // request.
        refreshHandler.removeCallbacks(refreshRoomListRunnable);

        isRunRefresh = false;

        Logger.v("TEST", "exitChatLive-----------------");

        mChatLiveManager.stopChatLiveAll();

        ChatLiveService.stopService(getActivity());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_talklive_room, menu);

        boolean reviewMode = new SettingPreference(getContext()).isReviewMode();
        // The item-list action is hidden while review mode is on.
        menu.findItem(R.id.action_move_chatlive_item).setVisible(!reviewMode);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_move_chatlive_item) {
            // Passes hereChatIdx, which is still 0 if no channel has been entered yet.
            ChatLiveItemListActivity.launcher(ChatLiveRoomListFragment.this, hereChatIdx);
        }
        // Always returns the superclass result, even for the item handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * INVISIBLE rather than GONE, so each view keeps its place in the layout while hidden.
     */
    protected void shownLoadingProgress(boolean shown) {
        if (shown) {
            fChatliveRoomListLoadingLayout.setVisibility(View.VISIBLE);
            fChatliveRoomListRecclerview.setVisibility(View.INVISIBLE);
        } else {
            fChatliveRoomListLoadingLayout.setVisibility(View.INVISIBLE);
            fChatliveRoomListRecclerview.setVisibility(View.VISIBLE);
        }
    }

    private void initAdapter() {
        roomAdapter = new ChatLiveRoomAdapter(getActivity(), rooms, new ChatLiveRoomAdapter.OnChatLiveRoomClickListener() {
            @Override
            public void onSendMessageClick(View view, ChatLive.Room data) {
                Logger.v(TAG, "onSendMessageClick - " + data.ChatIdx);
                SendMessageDialog.sendLiveChatMessage(getActivity(), data.MemberIdx, data.MemberNickname, data.MemberAge,-1, data.MobileToken);
            }

            @Override
            public void onSendChatClick(View view, ChatLive.Room selectRoom) {
                Logger.v(TAG, "onSendChatClick - " + selectRoom.ChatIdx);
                // The request dialog needs the member's own room, so when it is missing or its
                // ChatIdx is -1 it is fetched first, and the dialog opens only when the fetched
                // room is valid.
                if (mLoginMemberRoomInfo == null || mLoginMemberRoomInfo.ChatIdx == -1) {
                    mChatLiveManager.getLoginMemberInfo(new Callback<ChatLive.Room>() {
                        @Override
                        public void success(ChatLive.Room room, Response response) {
                            if (room != null && room.ChatIdx != -1) {
                                mLoginMemberRoomInfo = room;
                                showChatLiveRequestDialog(selectRoom);
                            } else {
                                ApiErrorCode.showErrorMessage(getActivity(), getString(R.string.text_msg_error_not_read_data));
                            }
                        }
                        @Override
                        public void failure(RetrofitError error) {
                            Timber.e(error);
                            ApiErrorCode.showErrorMessage(getActivity(), getString(R.string.text_msg_error_not_read_data));
                        }
                    });
                } else {
                    showChatLiveRequestDialog(selectRoom);
                }

            }

            @Override
            public void onClickProfileImage(View view, ChatLive.Room data) {
                // The distance is truncated to an int for the profile screen.
                ProfileDetailActivity.launcher(getActivity(), data.MemberIdx, data.MemberNickname, data.MemberAge, (int) data.getDistance(), data.MobileToken);
            }
        });

        fChatliveRoomListRecclerview.setAdapter(roomAdapter);
        fChatliveRoomListRecclerview.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        fChatliveRoomListRecclerview.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // Swipe-to-refresh stays off because the timed polling refreshes the list.
        fChatliveRoomListSwiperefreshlayout.setEnabled(false);
    }

    private void showChatLiveRequestDialog(ChatLive.Room data) {
        // Uses the current channel and the member's own room, which onSendChatClick has checked
        // before this call.
        mChatLiveRequestManager.showRequestChatDialog(hereChannelIdx, data, mLoginMemberRoomInfo);
    }

    /**
     * Called with 0 on start and with the picked channel's index when the channel changes.
     */
    private void initRoomChannel(long subChannelIdx) {
        mChatLiveManager.setRoomChannel(parentAreaChannel.ChannelGroupIdx,
                parentAreaChannel.ChannelIdx,
                subChannelIdx,
                new Callback<RestAllChatLive.EnterChannelResult>() {
            @Override
            public void success(RestAllChatLive.EnterChannelResult result, Response response) {
                try {
                    hereChatIdx = result.ChatIdx;
                    hereChannelIdx = result.ChannelIdx;
                    hereChannelName = result.ChannelName;
                    fChatliveRoomListTitleSub.setText(hereChannelName);

                    // The cleared list is redrawn at once; the next poll fills it again.
                    rooms.clear();
                    roomAdapter.notifyDataSetChanged();

                    // A ChannelIdx of 0 counts as a failed entry: a toast is shown, the activity
                    // finishes and no poll is scheduled.
                    if (result.ChannelIdx == 0) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.text_error_enter_channel), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } else {
                        // The loading view stays up until the first poll result hides it.
                        shownLoadingProgress(true);

                        // Posts nothing if a poll is already pending; that pending poll then reads
                        // the new hereChannelIdx.
                        refreshRoomList(1000);
                        EventBus.getDefault().post(new OnChatLiveFirebaseEventListener.ChatStateEvent(true));
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "initRoomChannel error - " + e.getLocalizedMessage());
                }
            }
            @Override
            public void failure(RetrofitError error) {
                // Only logged; the indices and the list stay as they were and no poll is
                // scheduled.
                Logger.e(TAG, "initRoomChannel network error");
            }
        });
    }

    @OnClick(R.id.f_chatlive_room_list_change_channel)
    public void onClickChangeRoomChannel() {
        // The dialog receives the current channel, and the picked one is entered through
        // initRoomChannel.
        new ChatLiveChannelManager().showSelectSubChannelDialog(getActivity(), groupChannelName, parentAreaChannel.ChannelName,
                parentAreaChannel.ChannelIdx, hereChannelIdx, new ChatLiveChannelManager.OnClickChannelListener() {
            @Override
            public void onClickChannelItem(ChatLive.ChatChannel data) {
                Logger.v(TAG, "onClickChangeSubChannel - " + data.ChannelName);
                initRoomChannel(data.ChannelIdx);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 302 the list is fetched at once, bypassing isDownloadComplete, and the
        // shared callback then resumes timed polling.
        if (requestCode == 302) {
            mChatLiveManager.getChatRoom(hereChannelIdx, onGetRoomListCallBack);
        }
    }

    /**
     * Cleared only in onDestroy; the runnable checks it before each request.
     */
    private boolean isRunRefresh = true;

    /**
     * For example, two calls in a row post one poll, because the first call sets
     * isDownloadComplete to false until a callback returns.
     */
    private void refreshRoomList(int delay) {
        if (isDownloadComplete) {
            isDownloadComplete = false;

            refreshHandler.postDelayed(refreshRoomListRunnable, delay);
        }
    }

    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
    }
}
