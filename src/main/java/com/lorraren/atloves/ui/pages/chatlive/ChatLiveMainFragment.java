/*
 * Shows the chat-live area wheel and routes the user to a room list, either through a
 * channel-selection dialog opened from a wheel item or automatically from the channel pair stored
 * in the login profile. Views are bound in onCreateView, the wheel is wired in onActivityCreated
 * once they exist, and the bindings are released in onDestroyView. Every onResume first checks the
 * stored channel pair, then stops all live chat through ChatLiveServerManager and stops
 * ChatLiveService. Both routes end in showFragment, which pushes a ChatLiveRoomListFragment onto
 * MainActivity.
 */
package com.lorraren.atloves.ui.pages.chatlive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lorraren.atloves.BaseFragment;
import com.lorraren.atloves.MainActivity;
import com.lorraren.atloves.R;
import com.lorraren.atloves.adapter.ChatLiveWheelAdapter;
import com.lorraren.atloves.data.ChatLive;
import com.lorraren.atloves.data.ProfileMember;
import com.lorraren.atloves.manager.ChatLiveChannelManager;
import com.lorraren.atloves.manager.ChatLiveServerManager;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.service.ChatLiveService;

import java.util.ArrayList;

import kr.co.telviria.wheelmenuview.WheelMenuView;

public class ChatLiveMainFragment extends BaseFragment {
    private final static String TAG = "ChatLiveMainFragment";

    @BindView(R.id.f_all_chat_live_menu_wheel)
    WheelMenuView fAllChatLiveWheelMenuView;

    private ChatLiveWheelAdapter wheelAdapter;

    private Unbinder unbinder;

    /**
     * Last channel pair seen by onlyFirstSetChannelRoom; these fields live as long as the fragment
     * instance, not its view, so they survive view re-creation.
     */
    int lastChannelIdx1 = 0;
    int lastChannelIdx2 = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.f_chatlive_main, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setToolbarTitle(getString(R.string.tab_allchat_live));

        wheelAdapter = new ChatLiveWheelAdapter();
        // Needs the binding from onCreateView; the field is null before it and after
        // onDestroyView.
        fAllChatLiveWheelMenuView.setAdapter(wheelAdapter);
        fAllChatLiveWheelMenuView.setInterpolator(new DecelerateInterpolator(1.0f));
        fAllChatLiveWheelMenuView.setItemClickListener((view, i) -> {
            // The click position i indexes the adapter's own item list, so both must use the same
            // order.
            ChatLiveWheelAdapter.WheelItem item = (ChatLiveWheelAdapter.WheelItem) wheelAdapter.getWheelItems().get(i);
            if(item != null){
                showSubMenuDialog(item.getIndex(), getString(item.getResText()), item.getResImageSub());
            }
        });
    }

    private void onlyFirstSetChannelRoom(){
        PrefLogin prefLogin = new PrefLogin(getActivity());
        ProfileMember profileMember = prefLogin.getLoginProfileMember();
        int channelIdx1 = profileMember.getChatChannelIdx1();
        int channelIdx2 = profileMember.getChatChannelIdx2();
        // Example: the profile holds (3, 7) and the last pair is (0, 0), so the pair differs, (3,
        // 7) is stored and channels are fetched; a later resume with (3, 7) skips everything. The
        // pair is stored before the fetch, so an error or unmatched lookup is not retried until
        // the profile's pair changes.
        if(lastChannelIdx1 != channelIdx1 || lastChannelIdx2 != channelIdx2){
            lastChannelIdx1 = channelIdx1;
            lastChannelIdx2 = channelIdx2;

            // A pair with either index at zero or below is recorded but triggers no fetch or
            // navigation.
            if (channelIdx1 > 0 && channelIdx2 >0) {
                ChatLiveChannelManager channelManager = new ChatLiveChannelManager();
                channelManager.getAllChannel(getActivity(), false, new ChatLiveChannelManager.OnChannelListListener() {
                    @Override
                    public void onChannelList(final ArrayList<ChatLive.ChatChannel> result) {
                        ChatLive.ChatChannel channel1 = ChatLiveChannelManager.findChannelInfo(result, channelIdx1);
                        ChatLive.ChatChannel channel2 = ChatLiveChannelManager.findChannelInfo(result, channelIdx2);
                        // Opens channel2's room list under channel1's name, and only when both
                        // indices are found in the fetched list.
                        if (channel1 != null && channel2 != null) {
                            showFragment(channel1.ChannelName, channel2);
                        }
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the activity's options menu for this tab each time it returns to the
        // foreground.
        getActivity().invalidateOptionsMenu();

        onlyFirstSetChannelRoom();

        ChatLiveServerManager liveServerManager = new ChatLiveServerManager(getActivity());
        // Live chat and the service are stopped on every resume, whether or not a stored channel
        // led to navigation.
        liveServerManager.stopChatLiveAll();
        ChatLiveService.stopService(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    private void showSubMenuDialog(final int areaNum, final String areaName, final int resIcon){
        ChatLiveChannelManager channelManager = new ChatLiveChannelManager();
        channelManager.showSelectAreaChannelDialog(getActivity(), resIcon, areaName, areaNum, 2,
                channel -> showFragment(areaName, channel));
    }

    private void showFragment(String areaName, ChatLive.ChatChannel channel){
        // The null check covers callbacks that arrive after the fragment has detached; when
        // attached, the activity must be a MainActivity or the cast throws.
        if(getActivity() != null) {
            ChatLiveRoomListFragment fragment = ChatLiveRoomListFragment.newInstance(areaName, channel);
            ((MainActivity) getActivity()).pushFragments("tab_new", fragment, true, true);
        }
    }

}
