/*
 * Feeds a RecyclerView with one row per ChatLive.Room in the list handed to the constructor. The
 * constructor reads the logged-in member id and colors, then starts an asynchronous service-code
 * fetch whose completion swaps in the topic list and redraws every row. Each room's TopactionFlag
 * serves as its view type, which is passed into the holder and decides the row and photo size in
 * setContent. setContent fills the topic, nickname, photo, distance and chat button state, and
 * onBindViewHolder attaches click handlers that report the bound room to the listener.
 */
package com.lorraren.atloves.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.constants.ImageManager;
import com.lorraren.atloves.data.ChatLive;
import com.lorraren.atloves.data.ServiceCodeItem;
import com.lorraren.atloves.manager.BaseManager;
import com.lorraren.atloves.manager.ServiceCodeManager;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.util.ScreenSizeUtils;
import com.lorraren.atloves.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatLiveRoomAdapter extends RecyclerView.Adapter<ChatLiveRoomAdapter.ChatRoomViewHolder> {
	public  static final int VIEWTYPE_NORMAL                        =	0;//일반룸
	public  static final int VIEWTYPE_PREMIUM		                =	1;//프리미엄룸

	private final OnChatLiveRoomClickListener mOnItemClickListener;
    private final LayoutInflater inflater;
	private final Context mContext;
	/**
	 * The constructor replaces this with the caller's own list object, so the adapter reads
	 * whatever that list holds at bind time.
	 */
	private ArrayList<ChatLive.Room> rooms = new ArrayList<>();
	/**
	 * Empty until the service-code callback fires, so getTopic returns "" for every code before
	 * then.
	 */
	private List<ServiceCodeItem> topicItems = new ArrayList<>();
	private final long loginMemberId;

	private final int resColorBlue;
	private final int resColorRed;
	private final int resColorWhite;
	private final int resColorGray;

    private final LinearLayout.LayoutParams smallLayout, bigLayout;
    private final int lastPosition = 0;
	
	public ChatLiveRoomAdapter(Context context, ArrayList<ChatLive.Room> rooms, OnChatLiveRoomClickListener listener) {
		this.mContext = context;
		this.rooms = rooms;
		this.mOnItemClickListener = listener;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		loginMemberId = new PrefLogin(context).getLoginMemberIdx();
		
		this.resColorBlue = context.getResources().getColor(R.color.accent);
		this.resColorRed = context.getResources().getColor(R.color.primary);
		this.resColorWhite = context.getResources().getColor(android.R.color.white);
		this.resColorGray = Color.parseColor("#f8f8f8");

		int sizeSmallDp = 56;
		int sizeBigDp = 80;

		int sizeSmall = ScreenSizeUtils.DpToPixel(context, sizeSmallDp);
		int sizeBig = ScreenSizeUtils.DpToPixel(context, sizeBigDp);

        smallLayout = new LinearLayout.LayoutParams(sizeSmall, sizeSmall);
        bigLayout = new LinearLayout.LayoutParams(sizeBig, sizeBig);

		getTopicList();
	}

	private void getTopicList() {
		new ServiceCodeManager().getServiceCode(mContext, false, new BaseManager.CallBack() {
			// On error the topic list is left as it was, empty on first load, so rooms without a
			// subtitle keep an empty topic.
			@Override
			public void onError(String msg) {

			}

			@Override
			public void onComplete(Object object) {
				// The list comes from ServiceCodeManager's static accessor rather than the
				// callback argument. Every row is then rebound so topics looked up by title can
				// appear.
				topicItems = ServiceCodeManager.getTopicItems();
				notifyDataSetChanged();
			}
		});
	}

	/**
	 * Linear search for the first entry whose service code equals code, returning its value, or ""
	 * when nothing matches or the list is still empty. Example: code "A" with items [(B,x),(A,y)]
	 * returns "y".
	 */
	private String getTopic(String code) {
		for (int i=0; i < topicItems.size(); i++) {
			ServiceCodeItem item =  topicItems.get(i);
			if (item.getServiceCode().equals(code)) {
				return item.getServiceValue();
			}
		}

		return "";
	}

    @Override
    public int getItemCount() {
		return rooms.size();
    }

    @Override
    public int getItemViewType(int position) {
        // TopactionFlag is used directly as the view type, so a holder only ever serves rooms with
        // the flag it was created for. In setContent, 0 gives the normal size and any other value
        // gives the premium size.
        return rooms.get(position).TopactionFlag;
    }

    public interface OnChatLiveRoomClickListener {
	    void onSendMessageClick(View view, ChatLive.Room room);
	    void onSendChatClick(View view, ChatLive.Room room);
	    void onClickProfileImage(View view, ChatLive.Room room);
    }
	
    @NonNull
    @Override
    public ChatRoomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every view type inflates the same row layout; only the sizes and drawables set in
        // setContent differ.
        View view = inflater.inflate(R.layout.i_chatlive_room_normal, viewGroup, false);
        return new ChatRoomViewHolder(mContext, view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatRoomViewHolder holder, int position) {
	    // Captured as final so the click handlers below report the room bound at this position,
	    // until the holder is rebound.
	    final ChatLive.Room item = rooms.get(position);

	    holder.setContent(item);

        if (getItemViewType(position) == VIEWTYPE_PREMIUM) {
            holder.setContent(item);
        } else if (getItemViewType(position) == VIEWTYPE_NORMAL) {
            holder.setContent(item);
        }

        // Listeners are replaced on every bind. A disabled view delivers no clicks, so the note
        // and chat handlers fire only when setContent left those views enabled, while the profile
        // image stays clickable.
        holder.iChatliveWriteNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onSendMessageClick(v, item);
            }
        });

        holder.iChatliveChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemClickListener.onSendChatClick(view, item);
            }
        });

		holder.iChatliveProfileimageSmall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnItemClickListener.onClickProfileImage(v, item);
			}
		});
    }

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ChatRoomViewHolder extends RecyclerView.ViewHolder {
		private final int HEIGHT_DP_NORMAL = 72;
		private final int HEIGHT_DP_PREMIUM = 84;
		/**
		 * Subtracted from the row height to size the round photo: normal 72 - 16 = 56dp and
		 * premium 84 - 16 = 68dp, each converted to pixels.
		 */
		private final int MARGEN_HEGITH = 16;

		private final Context context;
		private final View view;
		private int viewType;


        @BindView(R.id.i_chatlive_parent_layout) RelativeLayout iChatliveParentLayout;
        @BindView(R.id.i_chatlive_profile_image) RoundedImageView iChatliveProfileimageSmall;
        @BindView(R.id.i_chatlive_premium_icon) ImageView iChatlivePremiumIcon;
        @BindView(R.id.i_chatlive_topic) TextView iChatliveTopic;
        @BindView(R.id.i_chatlive_nick_age) TextView iChatliveNickAge;
        @BindView(R.id.i_chatlive_connect_time) TextView iChatliveConnetTime;
        @BindView(R.id.i_chatlive_distance) TextView iChatliveDistance;
        @BindView(R.id.i_chatlive_write_note) ImageView iChatliveWriteNote;
        @BindView(R.id.i_chatlive_chat_layout) FrameLayout iChatliveChatLayout;
        @BindView(R.id.i_chatlive_chat_text) TextView iChatliveChatText;

		ChatRoomViewHolder(Context context, View v, int viewType) {
			super(v);
			this.context = context;
			this.view = v;
			this.viewType = viewType;
			
			ButterKnife.bind(this, v);
		}

		void setContent(ChatLive.Room room) {

			// Size follows the view type fixed at creation, while background and drawables below
			// follow the room's TopactionFlag. Holders are reused only within one view type, so
			// both come from the same flag.
			if (viewType == VIEWTYPE_NORMAL) {

				int height = ScreenSizeUtils.DpToPixel(context, HEIGHT_DP_NORMAL);
				int imageHeight = ScreenSizeUtils.DpToPixel(context, HEIGHT_DP_NORMAL - MARGEN_HEGITH);
				iChatliveParentLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
				iChatliveProfileimageSmall.setLayoutParams(new RelativeLayout.LayoutParams(imageHeight, imageHeight));
			} else {
				int height = ScreenSizeUtils.DpToPixel(context, HEIGHT_DP_PREMIUM);
				int bigimageHeight = ScreenSizeUtils.DpToPixel(context, HEIGHT_DP_PREMIUM - MARGEN_HEGITH);
				iChatliveParentLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
				iChatliveProfileimageSmall.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
				iChatliveProfileimageSmall.setLayoutParams(new RelativeLayout.LayoutParams(bigimageHeight, bigimageHeight));
			}

			String topic = room.getSubTitle();

			// A room without a subtitle falls back to the topic name looked up by its title code,
			// which stays "" until the topic list has loaded.
			if (topic.isEmpty()) {
				topic = getTopic(room.getTitle());
			}

            iChatliveTopic.setText(topic);
            iChatliveNickAge.setText(room.getNickNameWithAge(context, false));

			String memberCode = room.MemberSexCode;

			// Premium rooms get the white background, a visible crown and the premium placeholder
			// art. All other rooms hide the crown and use the plain placeholders.
			if (room.TopactionFlag ==	1 ) {//프리미엄룸
				iChatliveParentLayout.setBackgroundColor(resColorWhite);
				iChatlivePremiumIcon.setVisibility(View.VISIBLE);
				if (memberCode.equals("001001001")) {
                    iChatliveProfileimageSmall.setImageResource(R.drawable.img_live_premium_icon_female);
                    iChatlivePremiumIcon.setImageResource(R.drawable.icon_crown_woman);
                } else {
                    iChatliveProfileimageSmall.setImageResource(R.drawable.img_live_premium_icon_male);
                    iChatlivePremiumIcon.setImageResource(R.drawable.icon_crown_man);
                }
			} else {
				iChatliveParentLayout.setBackgroundColor(resColorGray);
				iChatlivePremiumIcon.setVisibility(View.GONE);
                if (memberCode.equals("001001001")) {
                    iChatliveProfileimageSmall.setImageResource(R.drawable.img_live_icon_female);
                } else {
                    iChatliveProfileimageSmall.setImageResource(R.drawable.img_live_icon_male);
                }
			}

			// Only the two listed codes set the border and nickname color. For any other code
			// these views keep the colors last set on them.
			if (memberCode.equals("001001001")) {
				iChatliveProfileimageSmall.setBorderColor(resColorRed);
				iChatliveNickAge.setTextColor(resColorRed);
            } else if (memberCode.equals("001001002")) {
                iChatliveProfileimageSmall.setBorderColor(resColorBlue);
				iChatliveNickAge.setTextColor(resColorBlue);
            }
			
			ImageManager.setImageUrl(iChatliveProfileimageSmall, room.MemberPhoto, ImageManager.ImageType.THUMBNAIL);

			//본인
			if (loginMemberId == room.MemberIdx) {
			    // Both branches set every affected view, because a recycled holder may have shown
			    // the other case. Here the note button is disabled and hidden, time and distance
			    // are cleared, and the chat button becomes a disabled gray label.
			    iChatliveWriteNote.setEnabled(false);
                iChatliveWriteNote.setVisibility(View.GONE);
                iChatliveConnetTime.setText("");
                iChatliveDistance.setText("");
				iChatliveChatLayout.setEnabled(false);
                iChatliveChatText.setText(R.string.text_chatlive_me);
                iChatliveChatLayout.setBackgroundResource(R.drawable.img_live_bg_gray);
            } else {
				iChatliveWriteNote.setEnabled(true);
                iChatliveWriteNote.setVisibility(View.VISIBLE);
                iChatliveConnetTime.setText(TimeUtils.TimeGap(context, room.ConnectDate));
                iChatliveDistance.setText(AppConstants.getConversDistance(room.getDistance()));

                //대화신청 가능
                if (room.ConnectType == 0) {
                    // ConnectType 0 makes the chat button active with the send background. Any
                    // other value shows the in-chat text on gray and disables the button.
                    iChatliveChatText.setText(context.getString(R.string.text_chatting));
					iChatliveChatLayout.setEnabled(true);
                    iChatliveChatLayout.setBackgroundResource(R.drawable.img_live_bg_send_talk);
                } else {
                    iChatliveChatText.setText(context.getString(R.string.text_chatting_ing));
					iChatliveChatLayout.setEnabled(false);
                    iChatliveChatLayout.setBackgroundResource(R.drawable.img_live_bg_gray);
                }
            }

            if(room.FontWeightFlag == 0){
                // A reused holder may carry a bold face from an earlier row, and passing NORMAL
                // style alone does not strip bold from a bold typeface. A non-bold variant is
                // therefore created first.
                iChatliveTopic.setTypeface(Typeface.create(iChatliveTopic.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            }else{
                iChatliveTopic.setTypeface(iChatliveTopic.getTypeface(), Typeface.BOLD);
            }

            // FontColor is read as hex digits without the leading '#', so "FF0000" becomes
            // "#FF0000". An empty value falls back to "#5B6876", and Color.parseColor throws
            // IllegalArgumentException for text it cannot parse.
            if(room.FontColor.isEmpty()) {
                iChatliveTopic.setTextColor(Color.parseColor("#" + "5B6876"));
            } else{
                iChatliveTopic.setTextColor(Color.parseColor("#" + room.FontColor));
            }
		}
	}
}
