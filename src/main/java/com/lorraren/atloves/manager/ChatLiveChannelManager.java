/*
 * Loads live-chat channels from ChatLiveServerManager and shows them as filtered lists or
 * selection dialogs. getAllChannel keeps one static cache shared by every instance.
 * getStep1Channel, getStep2Channel and getChannelInfo go through that cache and filter it by
 * ChannelStep, ChannelGroupIdx or ChannelIdx before answering their listener. The two dialog
 * methods skip the cache: each shows its dialog first, then asks the server for one group and
 * level. The reply fills a list owned by the instance that backs the dialog's adapter, and the
 * tapped channel is reported through OnClickChannelListener after the dialog is dismissed.
 */
package com.lorraren.atloves.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lorraren.atloves.R;
import com.lorraren.atloves.data.ChatLive;
import com.lorraren.atloves.util.Logger;

import java.util.ArrayList;

public class ChatLiveChannelManager {
    private static final String TAG = "ChatLiveChannelManager";
    
    /**
     * Cache filled by getAllChannel. Listeners receive this same list object, so a caller that
     * changes the list it gets also changes the cache. An empty list means nothing has loaded yet,
     * which sends the next call to the server.
     */
    static ArrayList<ChatLive.ChatChannel> allChannelItems = new ArrayList<>();
    
    /**
     * Values compared with ChatChannel.ChannelStep. Step 3 is also passed as the level argument
     * when sub channels are loaded.
     */
    public static final int CHANNEL_NONE = 0;
    public static final int CHANNEL_STEP_1 = 1;
    public static final int CHANNEL_STEP_2 = 2;
    public static final int CHANNEL_STEP_3 = 3;
    
    /**
     * When the cache holds anything and refresh is false, it answers from the cache and calls the
     * listener synchronously before returning. Otherwise it clears the cache and fetches
     * asynchronously, so the listener runs later. A failed fetch leaves the cache empty, so the
     * following call fetches again even without refresh.
     */
    public static void getAllChannel(final Context context, boolean refresh, final OnChannelListListener listener) {
        if (allChannelItems.size() > 0 && !refresh) {
            listener.onChannelList(allChannelItems);
            
        } else {
            // Cleared before the request. Until the reply arrives, any other call sees an empty
            // cache and starts its own fetch.
            allChannelItems.clear();
            
            ChatLiveServerManager chatLiveServerManager = new ChatLiveServerManager(context);
            // Both arguments are 0 here, unlike the dialog methods, which pass a group index and a
            // level.
            chatLiveServerManager.getChatChannel(0, 0, new ChatLiveServerManager.OnChatChannelListener() {
                @Override
                public void onChatChannel(ArrayList<ChatLive.ChatChannel> channelItems) {
                    // Cleared again because an overlapping fetch may already have filled the list.
                    // Without this, replies from two requests in flight would both be appended and
                    // every channel would appear twice.
                    allChannelItems.clear();
                    for (int i = 0; i < channelItems.size(); i++) {
                        allChannelItems.add(channelItems.get(i));
                    }
                    listener.onChannelList(allChannelItems);
                }

                @Override
                public void onError(String message) {
                    Logger.e(TAG, "getAllChannel error - " + message);
                    listener.onError(message);
                }
            });
        }
    }
    
    /**
     * Keeps only step-2 channels whose ChannelGroupIdx equals channelStep1Idx. For example, with
     * channelStep1Idx 5, a channel with ChannelStep 2 and ChannelGroupIdx 5 is kept, while one
     * with ChannelGroupIdx 6 or with ChannelStep 1 is dropped. The listener gets a new list, so
     * editing it leaves the cache alone, and an empty result is still delivered.
     */
    public void getStep2Channel(Context context, final int channelStep1Idx, boolean refresh, final OnChannelListListener listener) {
        getAllChannel(context, refresh, new OnChannelListListener() {
            @Override
            public void onChannelList(ArrayList<ChatLive.ChatChannel> channelItems) {
                ArrayList<ChatLive.ChatChannel> tempChannelItems = new ArrayList<>();
                for (int i = 0; i < channelItems.size(); i++) {
                    if (channelItems.get(i).ChannelStep == ChatLiveChannelManager.CHANNEL_STEP_2 && channelItems.get(i).ChannelGroupIdx == channelStep1Idx) {
                        tempChannelItems.add(channelItems.get(i));
                    }
                }
                
                listener.onChannelList(tempChannelItems);
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }
        });
    }
    
    /**
     * Same flow as getStep2Channel, but it keeps every step-1 channel with no group check.
     */
    public void getStep1Channel(Context context, boolean refresh, final OnChannelListListener listener) {
        getAllChannel(context, refresh, new OnChannelListListener() {
            @Override
            public void onChannelList(ArrayList<ChatLive.ChatChannel> channelItems) {
                ArrayList<ChatLive.ChatChannel> tempChannelItems = new ArrayList<>();
                for (int i = 0; i < channelItems.size(); i++) {
                    if (channelItems.get(i).ChannelStep == ChatLiveChannelManager.CHANNEL_STEP_1) {
                        tempChannelItems.add(channelItems.get(i));
                    }
                }

                listener.onChannelList(tempChannelItems);
            }

            @Override
            public void onError(String message) {
                listener.onError(message);
            }
        });
    }
    
    /**
     * Linear search that returns the first entry with the given ChannelIdx, or null when nothing
     * matches or the list is empty. It reads only the list passed in, not the cache.
     */
    public static ChatLive.ChatChannel findChannelInfo(ArrayList<ChatLive.ChatChannel> items, int channelIdx) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).ChannelIdx == channelIdx) {
                return items.get(i);
            }
        }
        
        return null;
    }
    
    /**
     * Delivers the first cached channel whose ChannelIdx matches. When none matches, or the load
     * fails, the listener is never called, so a caller waiting on it gets no callback in those
     * cases.
     */
    public static void getChannelInfo(Context context, final int channelIdx, boolean refresh, final OnClickChannelListener listener) {
        ChatLiveChannelManager.getAllChannel(context, refresh, new OnChannelListListener() {
            @Override
            public void onChannelList(ArrayList<ChatLive.ChatChannel> channelItems) {
                for (int i = 0; i < channelItems.size(); i++) {
                    if (channelItems.get(i).ChannelIdx == channelIdx) {
                        listener.onClickChannelItem(channelItems.get(i));
                        break;
                    }
                }
            }

            @Override
            public void onError(String message) { }
        });
    }
    
    /**
     * Backing list shared by the area dialog's adapter and its item-click handler. It belongs to
     * this instance and is cleared each time a dialog opens.
     */
    ArrayList<ChatLive.ChatChannel> areaChannelItems = new ArrayList<>();
    /**
     * Shows the dialog with its spinner at once, then loads channels for channelGroupIdx and
     * channelLevel. The rows appear only when the reply arrives.
     */
    public void showSelectAreaChannelDialog(final Context context, int imageResId, String title, int channelGroupIdx, int channelLevel, final OnClickChannelListener onClickListener) {
        areaChannelItems.clear();
        
        // 다이얼로그 만들기
        View design = LayoutInflater.from(context).inflate(R.layout.d_chatlive_select_area_chanel, null);
        ImageView imageView = (ImageView) design.findViewById(R.id.d_chatlive_select_area_channel_image);
        TextView titleText = (TextView) design.findViewById(R.id.d_chatlive_select_area_channel_title);
        ListView listView = (ListView) design.findViewById(R.id.d_chatlive_select_area_channel_listview);
        final ProgressBar progress = (ProgressBar) design.findViewById(R.id.d_chatlive_select_area_channel_progress);
        
        final AreaChannelAdapter adapter = new AreaChannelAdapter(context, R.layout.i_chatlive_area_channel, areaChannelItems);
        titleText.setText(title);
        
        imageView.setImageResource(imageResId);
        listView.setAdapter(adapter);
        
        // Created before the click listener is attached because that listener dismisses this
        // dialog before forwarding the choice.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).setView(design).create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                alertDialog.dismiss();
                
                // Position i indexes areaChannelItems directly, which works because the adapter is
                // backed by that same list.
                onClickListener.onClickChannelItem(areaChannelItems.get(i));
            }
        });
        alertDialog.show();
        
        // 서버에서 채널 정보 가져오기
        ChatLiveServerManager chatLiveServerManager = new ChatLiveServerManager(context);
        chatLiveServerManager.getChatChannel(channelGroupIdx, channelLevel, new ChatLiveServerManager.OnChatChannelListener() {
            @Override
            public void onChatChannel(ArrayList<ChatLive.ChatChannel> channelItems) {
                // The spinner is hidden only on success. On error the whole dialog goes away
                // instead.
                progress.setVisibility(View.GONE);
                
                for (int i = 0; i < channelItems.size(); i++) {
                    areaChannelItems.add(channelItems.get(i));
                }

                // The adapter holds the same list object, so appending to areaChannelItems and
                // notifying is enough to redraw the rows.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String message) {
                // Closes the dialog and shows a short network-error toast. onClickListener is not
                // called.
                alertDialog.dismiss();
                Toast.makeText(context, context.getString(R.string.message_network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Backing list for the sub-channel dialog, cleared on each call in the same way as
     * areaChannelItems.
     */
    ArrayList<ChatLive.ChatChannel> subChannelItems = new ArrayList<>();
    /**
     * Lists the step-3 channels of channelGroupIdx and marks the one equal to channelIdx as
     * current. A choice is made through each row's join button, not through list item clicks, so
     * the dialog and the listener are handed to the adapter.
     */
    public void showSelectSubChannelDialog(final Context context, String title, String message, int channelGroupIdx, int channelIdx, OnClickChannelListener listener) {
        subChannelItems.clear();
        
        // 다이얼로그 만들기
        View design = LayoutInflater.from(context).inflate(R.layout.d_chatlive_select_sub_chanel, null);
        TextView titleText = (TextView) design.findViewById(R.id.d_chatlive_select_sub_channel_title);
        TextView messageText = (TextView) design.findViewById(R.id.d_chatlive_select_sub_channel_message);
        ListView listView = (ListView) design.findViewById(R.id.d_chatlive_select_sub_channel_listview);
        final ProgressBar progress = (ProgressBar) design.findViewById(R.id.d_chatlive_select_sub_channel_progress);
        
        titleText.setText(title);
        messageText.setText(message);
        
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(design)
                .setPositiveButton(context.getString(R.string.text_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();

        final SubChannelAdapter adapter = new SubChannelAdapter(context, R.layout.i_chatlive_sub, subChannelItems, channelIdx, alertDialog, listener);
        listView.setAdapter(adapter);

        // Taps outside the dialog do not close it, while the back key still cancels it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        alertDialog.show();

        ChatLiveServerManager chatLiveServerManager = new ChatLiveServerManager(context);
        // The level argument is CHANNEL_STEP_3, so only third-step channels of the group are
        // requested.
        chatLiveServerManager.getChatChannel(channelGroupIdx, ChatLiveChannelManager.CHANNEL_STEP_3, new ChatLiveServerManager.OnChatChannelListener() {
            @Override
            public void onChatChannel(ArrayList<ChatLive.ChatChannel> channelItems) {
                progress.setVisibility(View.GONE);
                
                for (int i = 0; i < channelItems.size(); i++) {
                    subChannelItems.add(channelItems.get(i));
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String message) {
                alertDialog.dismiss();
                Toast.makeText(context, context.getString(R.string.message_network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    public interface OnClickChannelListener {
        public void onClickChannelItem(ChatLive.ChatChannel channelItem);
    }
    
    /**
     * Row adapter for the sub-channel dialog. It keeps the dialog and the listener so that a row's
     * join button can close the dialog and report its channel.
     */
    private class SubChannelAdapter extends ArrayAdapter<ChatLive.ChatChannel> {
        private final LayoutInflater inflater;
        private final ArrayList<ChatLive.ChatChannel> items;
        int channelIdx;
        AlertDialog alertDialog;
        OnClickChannelListener onClickListener;
        
        public SubChannelAdapter(Context context, int textViewResourceId, ArrayList<ChatLive.ChatChannel> arrayList, int channelIdx, AlertDialog alertDialog, OnClickChannelListener onClickListener) {
            super(context, textViewResourceId, arrayList);
            
            this.channelIdx = channelIdx;
            
            items = arrayList;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            this.alertDialog = alertDialog;
            this.onClickListener = onClickListener;
        }
        
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call, so no state from an earlier row carries over
            // into this one.
            View view = inflater.inflate(R.layout.i_chatlive_sub, parent, false);
            final ChatLive.ChatChannel item = items.get(pos);
            TextView title = (TextView) view.findViewById(R.id.i_chatlive_sub_title);
            TextView currentChannel = (TextView) view.findViewById(R.id.i_chatlive_sub_join_text);
            TextView full = (TextView) view.findViewById(R.id.i_chatlive_sub_full);
            FrameLayout buttonLayout = (FrameLayout) view.findViewById(R.id.i_chatlive_sub_join_bt_layout);
            TextView button = (TextView) view.findViewById(R.id.i_chatlive_sub_join_bt_text);
            
            title.setText(item.ChannelName);
            
            boolean isCurrent = false;
            boolean isFull = false;
            
            if (channelIdx == item.ChannelIdx) { // 현재 접속한 채널
                currentChannel.setVisibility(View.VISIBLE);
                isCurrent = true;
            } else {
                currentChannel.setVisibility(View.GONE);
            }
            
            // A channel can be joined only while its limit exceeds its current count. With a limit
            // of 30 and 30 or 31 connected, the row shows as full.
            if (item.ChannelLimitCount > item.ChannelConnectCount) { // 접속 가능한 채널
                full.setVisibility(View.GONE);
            } else {
                full.setVisibility(View.VISIBLE); // 만원인 채널
                isFull = true;
            }
            
            // The current channel and full channels get a disabled gray button. A disabled view
            // does not deliver clicks, so the listener below fires only for green, joinable rows.
            if (isCurrent || isFull) {
                buttonLayout.setEnabled(false);
                buttonLayout.setBackgroundResource(R.drawable.img_live_bg_gray);
            } else {
                buttonLayout.setEnabled(true);
                buttonLayout.setBackgroundResource(R.drawable.img_live_bg_green);
            }
            
            // Dismisses the dialog first, then reports the row's channel captured as item.
            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    onClickListener.onClickChannelItem(item);
                }
            });
            
            return view;
        }
    }
    
    /**
     * Row adapter for the area dialog that shows only ChannelName. Clicks are handled by the
     * ListView's item listener.
     */
    private class AreaChannelAdapter extends ArrayAdapter<ChatLive.ChatChannel> {
        private final LayoutInflater inflater;
        private final ArrayList<ChatLive.ChatChannel> items;

        public AreaChannelAdapter(Context context, int textViewResourceId, ArrayList<ChatLive.ChatChannel> arrayList) {
            super(context, textViewResourceId, arrayList);

            items = arrayList;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.i_chatlive_area_channel, parent, false);
            ChatLive.ChatChannel item = items.get(pos);
            TextView title = (TextView) view.findViewById(R.id.i_chatlive_area_channel_title);
            
            title.setText(item.ChannelName);
            
            return view;
        }
    }

    /**
     * Callback pair used by getAllChannel and its filtering wrappers. onChannelList may run
     * synchronously from the cache or later after a fetch.
     */
    public interface OnChannelListListener {
        public void onChannelList(ArrayList<ChatLive.ChatChannel> channelItems);
        public void onError(String message);
    }
}
