/*
 * Renders a list of chat messages, each row in one of three forms: a system notice, a message from
 * the logged-in member, or a message from the other member with that member's nickname and profile
 * photo. getView reuses recycled rows through a holder kept in the view tag. The holder's
 * setContent picks the form from the system flag first, then by comparing the sender id with the
 * logged-in id. Photo messages are sized from their stored photo size, open a full image screen on
 * tap, and may be covered depending on a chat setting.
 */
package com.lorraren.atloves.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.constants.ImageManager;
import com.lorraren.atloves.data.FireBase.ChatMessage;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.ui.ImageViewActivity;
import com.lorraren.atloves.util.TimeUtils;

import java.util.ArrayList;

@SuppressWarnings("FieldCanBeLocal")
public class ChatLiveChattingAdapter extends BaseAdapter {

    private final OnChattingItemClickListener onChattingItemClickListener;
    /**
     * The constructor replaces this empty list with the caller's list, and getCount and getView
     * read that list directly.
     */
    private ArrayList<ChatMessage> messageItems = new ArrayList<>();

    public interface OnChattingItemClickListener {
        void onClickOtherProfileImage(int position, ChatMessage item);
    }

    // accent color
    private final int resColorBlue;
    // primary color
    private final int resColorRed;
    private final Context mContext;

    private int lastPosition = -1 ;

    // set class member variables
    private final long mLoginMemberId;
    /**
     * The other member's display data is fixed for the adapter's life, so every row from that
     * member shows the same nickname and photo.
     */
    private final String mOtherMemberNick;
    /**
     * Must be non-null when mOtherMemberPhoto is null or empty, because setContent calls equals on
     * it in that case.
     */
    private final String mOtherMemberSexCode;
    private final String mOtherMemberPhoto;
    private final LayoutInflater inflater;

    private final int mListLayout;

    /**
     * Read from SettingPreference once in the constructor and copied into each new holder; a later
     * change of the setting does not reach this adapter or its existing holders.
     */
    private boolean isInvisibleImage = false;

    public ChatLiveChattingAdapter(Context context,
                                   long loginMemberId,
                                   String otherMemberNick,
                                   String otherMemberSexCode,
                                   String otherMemberPhoto,
                                   ArrayList<ChatMessage> items,
                                   OnChattingItemClickListener listener)
    {
        mContext = context;
        messageItems = items;
        onChattingItemClickListener = listener;

        // setting accent color and primary color
        resColorBlue = context.getResources().getColor(R.color.accent);
        resColorRed = context.getResources().getColor(R.color.primary);

        this.mLoginMemberId = loginMemberId;
        this.mOtherMemberNick = otherMemberNick;
        this.mOtherMemberSexCode = otherMemberSexCode;
        this.mOtherMemberPhoto = otherMemberPhoto;

        // whether photos from the other member are covered
        SettingPreference settingPreference = new SettingPreference(context);
        this.isInvisibleImage = settingPreference.getInvisibleImageInChat();

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mListLayout = R.layout.i_message_chat;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ChatLiveChattingViewHolder holder;

        if (view == null) {
            view = inflater.inflate(mListLayout, parent, false);
            holder = new ChatLiveChattingViewHolder(mContext, view, isInvisibleImage);
            view.setTag(holder);
        }
        else {
            holder = (ChatLiveChattingViewHolder)view.getTag();
        }

        final ChatMessage item = messageItems.get(position);

        // setContent and the listener below both run on reused rows too, so a recycled row does
        // not keep the previous message's content or click target.
        holder.setContent(item);

        // Set again on every call because the listener captures position and item. It is attached
        // even when the row shows another form and the profile photo is hidden.
        holder.iMessageChatOtherProfilePic.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChattingItemClickListener.onClickOtherProfileImage(position, item);
                }
            }
        );

        return view;
    }

    @Override
    public int getCount() {
        return messageItems.size();
    }

    @Override
    public Object getItem(int position) {
        return messageItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    /**
     * Non-static so setContent can read the adapter's logged-in id and the other member's
     * nickname, sex code and photo.
     */
    class ChatLiveChattingViewHolder extends RecyclerView.ViewHolder {

        View view;
        private final Context context;
        private boolean isInvisibleImage = false;

        @BindView(R.id.i_message_chat_notif) LinearLayout iMessageChatNotif;
        @BindView(R.id.i_message_chat_notif_text) TextView iMessageChatNotifText;

        @BindView(R.id.i_message_chat_me) LinearLayout iMessageChatMe;
        @BindView(R.id.i_message_chat_me_date) TextView iMessageChatMeDate;
        @BindView(R.id.i_message_chat_me_content_text) TextView iMessageChatMeContentText;
        @BindView(R.id.i_message_chat_me_content_pic) RoundedImageView iMessageChatMeContentPic;

        @BindView(R.id.i_message_chat_other) LinearLayout iMessageChatOther;
        @BindView(R.id.i_message_chat_other_profile_pic) RoundedImageView iMessageChatOtherProfilePic;
        @BindView(R.id.i_message_chat_other_profile_nick) TextView iMessageChatOtherProfileNick;
        @BindView(R.id.i_message_chat_other_content_text) TextView iMessageChatOtherContentText;
        @BindView(R.id.i_message_chat_other_content_pic) RoundedImageView iMessageChatOtherContentPic;
        @BindView(R.id.i_message_chat_other_date) TextView iMessageChatOtherDate;

        ChatLiveChattingViewHolder(Context context, View v, boolean setInvisibleImage) {
            super(v);

            this.context = context;
            view = v;
            this.isInvisibleImage = setInvisibleImage;

            ButterKnife.bind(this, view);
        }

        void setContent(ChatMessage detail) {
            // All three containers are hidden first, so a recycled row shows only the form chosen
            // below.
            iMessageChatNotif.setVisibility(View.GONE);
            iMessageChatMe.setVisibility(View.GONE);
            iMessageChatOther.setVisibility(View.GONE);

            // The system flag takes precedence over the sender check: a system message is shown as
            // a notice whatever its member index.
            if(detail.getSystemMessage()) {

                iMessageChatNotif.setVisibility(View.VISIBLE);
                iMessageChatNotifText.setText(detail.getMessageContent());

            } else if(detail.getMemberIdx() == mLoginMemberId) {

                iMessageChatMe.setVisibility(View.VISIBLE);

                setDate(iMessageChatMeDate, detail.getRegDate());
                setContentText(iMessageChatMeContentText, detail.getMessageContent());
                setContentImageView(true, detail, context, iMessageChatMeContentPic);

            } else {

                iMessageChatOther.setVisibility(View.VISIBLE);

                iMessageChatOtherProfileNick.setText(mOtherMemberNick);
                // Without a photo URL, the fallback icon is chosen from the sex code: the exact
                // value below selects img_live_icon_female, and any other value selects
                // img_live_icon_male.
                if(mOtherMemberPhoto != null && !mOtherMemberPhoto.isEmpty()) {
                    ImageManager.setImageUrl(
                        iMessageChatOtherProfilePic,
                        mOtherMemberPhoto,
                        ImageManager.ImageType.THUMBNAIL);
                }
                else if(mOtherMemberSexCode.equals("001001001")) {
                    iMessageChatOtherProfilePic.setImageResource(R.drawable.img_live_icon_female);
                }
                else {
                    iMessageChatOtherProfilePic.setImageResource(R.drawable.img_live_icon_male);
                }

                setDate(iMessageChatOtherDate, detail.getRegDate());
                setContentText(iMessageChatOtherContentText, detail.getMessageContent());
                setContentImageView(false, detail, context, iMessageChatOtherContentPic);

            }
        }

        private void setDate(TextView textView, long date) {
            // The stored date is read as seconds and multiplied by 1000 for the converter:
            // 1600000000 becomes 1600000000000 ms, which is then formatted in local time with
            // DEFAULT_FORMAT_DATE_TIME_SIMPLE_12.
            textView.setText(TimeUtils.convUtcToLocalString(
                TimeUtils.DEFAULT_FORMAT_DATE_TIME_SIMPLE_12,date * 1000L)
            );
        }

        private void setContentText(TextView textView, String content) {
            // Content must be non-null; an empty string hides the text view, so a photo-only
            // message shows no empty text area.
            if(!content.isEmpty()) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(content);
            } else {
                textView.setVisibility(View.GONE);
            }
        }

        private void setContentImageView(Boolean isMine,
                                         final ChatMessage detail,
                                         Context context,
                                         RoundedImageView imageView) {
            // The photo value must be non-null; an empty string hides the image view.
            if(!detail.getMessagePhoto().isEmpty()) {

                imageView.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams dem = AppConstants.convertImageViewSize(
                    context, detail.getMessagePhotoSize());
                // When convertImageViewSize returns null, the layout params already on the view
                // stay in place.
                if(dem != null) {
                    imageView.setLayoutParams(dem);
                }

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // mContext is cast to Activity here, so a tap needs the adapter to have
                        // been built with an Activity context. The real photo string is passed
                        // even when the cover is shown.
                        ImageViewActivity.launcher(
                            (Activity)mContext,
                            detail.getMessagePhoto());
                    }
                });

                // The cover replaces only the other member's photos; the logged-in member's own
                // photos always load from their URL at GRID size.
                if(isInvisibleImage && !isMine) {
                    ImageManager.setImageUrl(
                        imageView,
                        R.drawable.img_blind_cover
                    );

                } else {

                    ImageManager.setImageUrl(
                        imageView,
                        detail.getMessagePhoto(),
                        ImageManager.ImageType.GRID
                    );

                }
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

}
