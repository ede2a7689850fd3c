/*
 * Turns a list of MessageItem messages into list rows, either as chat bubbles split into the
 * logged-in member's side and the other party's side, or as document-style lines once
 * setDocumentStyleMode(true) is set. getItemViewType compares each sender with the login member id
 * read in the constructor. getView inflates a fresh row, builds a holder that fills itself via
 * setContent, then wires taps to OnItemClickListener or the image viewer. Both holders read the
 * shared messageItems list to decide whether a day header goes above a row, and the hidden-photo
 * flags are re-read on each notifyDataSetChanged.
 */
package com.lorraren.atloves.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.constants.ImageManager;
import com.lorraren.atloves.data.MessageItem;
import com.lorraren.atloves.emuns.MessageType;
import com.lorraren.atloves.manager2.InvisiblePhotoInChatManager;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.ui.ImageViewActivity;
import com.lorraren.atloves.ui.ProfileDetailActivity;
import com.lorraren.atloves.util.TimeUtils;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class MessageItemListAdapter extends BaseAdapter {
    private static final String TAG = "MessageItemListAdapter";

    private final Context mContext;
    private final LayoutInflater inflater;
    private final int mListLayout;
    private final OnItemClickListener mOnItemClickListener;
    private final InvisiblePhotoInChatManager invisiblePhotoInChatManager;
    private ArrayList<MessageItem> messageItems = new ArrayList<>();
    private final String otherNickName;
    private final String otherPic;
    private final long loginMemberIdx;

    /**
     * View-type codes from getItemViewType: 1 when the logged-in member sent the message, 2
     * otherwise.
     */
    private final int TYPE_ME = 1;
    private final int TYPE_OTHER = 2;
    private final int lastPosition = -1;
    private boolean isDocumentStyleMode = false;
    /**
     * Whether other people's photos are drawn with a blind cover; it is a snapshot of the
     * manager's flag, handed to each MessageItemViewHolder when it is built.
     */
    private boolean isInvisibleImage = false;
    /**
     * Whether the hidden-photo choice has been made; while false, tapping another person's photo
     * first shows the manager's choice dialog.
     */
    private boolean isInvisibleImageInitial = false;

    /**
     * The context is cast to Activity when launching the image viewer or a profile, so it must be
     * an Activity. The list reference is stored as given, so later changes to it appear after
     * notifyDataSetChanged.
     */
    public MessageItemListAdapter(Context mContext, ArrayList<MessageItem> messageItems, String nickName, String otherPic, OnItemClickListener mOnItemClickListener) {
        this.mContext = mContext;
        this.messageItems = messageItems;
        this.otherNickName = nickName;
        this.otherPic = otherPic;

        this.mOnItemClickListener = mOnItemClickListener;
        PrefLogin prefLogin = new PrefLogin(mContext);
        loginMemberIdx = prefLogin.getLoginMemberIdx();
        mListLayout = R.layout.i_message_chat;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        invisiblePhotoInChatManager = new InvisiblePhotoInChatManager(mContext);
        isInvisibleImageInitial = invisiblePhotoInChatManager.isInitial();
        isInvisibleImage = invisiblePhotoInChatManager.getInvisiblePhotoInChatFlag();
    }

    /**
     * Applies from the next getView; rows already shown need notifyDataSetChanged to switch style.
     */
    public void setDocumentStyleMode(boolean documentStyleMode) {
        isDocumentStyleMode = documentStyleMode;
    }

    @Override
    public void notifyDataSetChanged() {
        isInvisibleImageInitial = invisiblePhotoInChatManager.isInitial();
        isInvisibleImage = invisiblePhotoInChatManager.getInvisiblePhotoInChatFlag();
        super.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return messageItems.size();
    }

    @Override
    public Object getItem(int i) {
        return messageItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with loginMemberIdx 42, a message whose getSendMemberIdx is 42 gives TYPE_ME
        // (1) and the me layout; any other sender gives TYPE_OTHER (2).
        if (loginMemberIdx == messageItems.get(position).getSendMemberIdx()) {
            return TYPE_ME;
        } else {
            return TYPE_OTHER;
        }
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View convertView;
        final MessageItem item = messageItems.get(i);

        // Document-style rows use i_message_simple for every message whatever its view type, and a
        // tap anywhere on the row reports onItemBubbleClick.
        if (isDocumentStyleMode) {
            SimpleChatViewHolder viewHolder;
            // Each call inflates a new row, so every row starts from its layout's default state.
            convertView = inflater.inflate(R.layout.i_message_simple, viewGroup, false);
            viewHolder = new SimpleChatViewHolder(mContext, convertView);
            viewHolder.setContent(item, i);
            viewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemBubbleClick(view, item);
                    }
                }
            });
        } else {
            MessageItemViewHolder viewHolder;
            if (getItemViewType(i) == TYPE_ME) {
                convertView = inflater.inflate(R.layout.i_message_chat_me, viewGroup, false);
            } else {
                convertView = inflater.inflate(R.layout.i_message_chat_other, viewGroup, false);
            }
            // The holder receives the blind flag as it stands now; a later change reaches a row
            // only when that row is rebuilt.
            viewHolder = new MessageItemViewHolder(mContext, convertView, isInvisibleImage);
            viewHolder.setContent(item, i);


            viewHolder.iMessageAction1.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemActionClick(v, item);
                }
            });

            viewHolder.iMessageChatContentLayout.setOnClickListener(v -> {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemBubbleClick(v, item);
            });


            // A tap on the image bubble does nothing when the photo URL is empty; otherwise it
            // opens the viewer at once, unless the hidden-photo choice is still unset and the
            // photo belongs to someone else.
            viewHolder.iMessageChatContentImage.setOnClickListener(v -> {
                final String imgUrl = item.getMessagePhoto();

                if (!TextUtils.isEmpty(imgUrl)) {


                    // While no choice has been made, the user's own photos open at once, but
                    // another member's photo first runs the choice dialog. Only the dialog's
                    // completion refreshes the flags and opens the viewer; an error leaves the
                    // screen unchanged.
                    if (isInvisibleImageInitial == false) {
                        if (getItemViewType(i) == TYPE_ME) {
                            // 내 사진은 그냥 보여 주자.
                            ImageViewActivity.launcher((Activity) mContext, imgUrl);
                        } else {
                            // 타인의 사진을 눌렀는데, 아직 미설정 상태이면 선택을 강제해야 하지 ....
                            invisiblePhotoInChatManager.showInitialDialog()
                                    .subscribe(new CompletableObserver() {
                                        @Override
                                        public void onSubscribe(Disposable d) {
                                        }

                                        @Override
                                        public void onComplete() {
                                            // Refreshes the flags and redraws the rows so that
                                            // other people's photos gain or lose the blind cover
                                            // before the viewer opens.
                                            notifyDataSetChanged();
                                            ImageViewActivity.launcher((Activity) mContext, imgUrl);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                        }
                                    });
                        }
                    } else {
                        // 이미 설정된 상태.
                        ImageViewActivity.launcher((Activity) mContext, imgUrl);
                    }
                }
            });
        }
        return convertView;
    }


    /**
     * Row tap callbacks; item is the tapped row's MessageItem. Action clicks come only from the
     * bubble-mode action button. Bubble clicks come from the bubble in chat mode and from the
     * whole row in document mode.
     */
    public interface OnItemClickListener {
        void onItemActionClick(View view, MessageItem item);
        void onItemBubbleClick(View view, MessageItem item);
    }


    /**
     * Holder for chat-bubble rows. ButterKnife.bind fills its fields in the constructor, and as an
     * inner class it reads the adapter's otherNickName, otherPic and messageItems directly.
     */
    class MessageItemViewHolder {
        @BindView(R.id.i_message_chat_v2_notification)
        TextView iMessageChatNotifText;

        @BindView(R.id.i_message_chat_v2_profile_image)
        RoundedImageView iMessageChatProfileImage;
        @BindView(R.id.i_message_chat_v2_profile_nick)
        TextView iMessageChatProfileNick;

        @BindView(R.id.i_message_chat_v2_content_bubble)
        FrameLayout iMessageChatContentLayout;
        @BindView(R.id.i_message_chat_v2_content_text)
        TextView iMessageChatContentText;
        @BindView(R.id.i_message_chat_v2_content_image)
        RoundedImageView iMessageChatContentImage;

        @BindView(R.id.i_message_chat_v2_date)
        TextView iMessageChatDate;
        @BindView(R.id.i_message_chat_v2_profile_action1)
        TextView iMessageAction1;

        private boolean isInvisibleImage;

        private final Context context;
        View view;

        MessageItemViewHolder(Context context, View converView, boolean isInvisibleImage) {
            this.context = context;
            this.view = converView;
            this.isInvisibleImage = isInvisibleImage;

            ButterKnife.bind(this, converView);
        }

        /**
         * Fills a bubble row in this order: day header, the sender's profile (other party only),
         * time, then either photo or text, then the optional action button.
         */
        void setContent(final MessageItem item, int position) {

            setDateSection(item, position);


            if (getItemViewType(position) == TYPE_ME) {
                iMessageChatProfileNick.setVisibility(View.GONE);
                iMessageChatProfileImage.setVisibility(View.GONE);
            } else {
                iMessageChatProfileNick.setVisibility(View.VISIBLE);
                iMessageChatProfileNick.setText(otherNickName);

                iMessageChatProfileImage.setVisibility(View.VISIBLE);
                // otherPic must be non-null; an empty string shows the bundled default profile
                // drawable instead of loading a URL.
                if (otherPic.isEmpty()) {
                    iMessageChatProfileImage.setImageResource(R.drawable.img_profile);
                }else {
                    ImageManager.setImageUrl(iMessageChatProfileImage, otherPic, ImageManager.ImageType.THUMBNAIL);
                }

                iMessageChatProfileImage.setOnClickListener(v -> {
                    long sendMemberIdx = item.getSendMemberIdx();
                    ProfileDetailActivity.launcher((Activity) context, sendMemberIdx, otherNickName, 0, 0, "");
                });
            }

            // getRegDate is multiplied by a long 1000, so a value such as 1,700,000,000 becomes
            // 1,700,000,000,000 without int overflow before it is formatted.
            iMessageChatDate.setText(TimeUtils.convUtcToLocalString(TimeUtils.DEFAULT_FORMAT_DATE_TIME_SIMPLE_12, item.getRegDate() * (long) 1000));


            // 텍스트 or 이미지
            iMessageChatContentText.setVisibility(View.GONE);
            // Both content views start hidden, so a message with neither a photo nor text shows an
            // empty bubble.
            iMessageChatContentImage.setVisibility(View.GONE);
            final String imgOrText = item.getMessagePhoto();
            // A non-empty photo URL wins over text. getMessagePhoto and getMessageContent must not
            // return null, because isEmpty is called on them.
            if (!imgOrText.isEmpty()) {
                iMessageChatContentImage.setVisibility(View.VISIBLE);

                // Only the width and height computed from the message's photo size carry over; the
                // result is rebuilt as FrameLayout params.
                LinearLayout.LayoutParams imgLayoutParams = AppConstants.convertImageViewSize(context, item.getMessagePhotoSize());
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(imgLayoutParams.width, imgLayoutParams.height);
                iMessageChatContentImage.setLayoutParams(frameLayoutParams);

                // The blind cover applies only to the other party's photos; the user's own photos
                // always load their thumbnail.
                if (getItemViewType(position) == TYPE_OTHER && isInvisibleImage) {
                    // 블라인드 모드면
                    ImageManager.setImageUrl(iMessageChatContentImage, R.drawable.img_blind_cover);
                } else {
                    ImageManager.setImageUrl(iMessageChatContentImage, imgOrText, ImageManager.ImageType.THUMBNAIL);
                }
            } else {
                final String messageText = item.getMessageContent();
                if (!messageText.isEmpty()) {
                    iMessageChatContentText.setVisibility(View.VISIBLE);
                    iMessageChatContentText.setText(messageText);
                }
            }


            // 아래 버튼을 붙임.
            iMessageAction1.setVisibility(View.GONE);

            // action button
            if (getItemViewType(position) == TYPE_OTHER && item.hasActionButton()) {
                // Message types other than the four below leave the button visible with whatever
                // text it already has.
                iMessageAction1.setVisibility(View.VISIBLE);
                if (item.getMessageType() == MessageType.RECV_REQUEST_OPEN_HIDDEN_PHOTO.getCode()) {
                    iMessageAction1.setText(R.string.text_recv_request_hidden_photo);
                } else if (item.getMessageType() == MessageType.SHOW_HIDDEN_PHOTOS.getCode()) {
                    iMessageAction1.setText(R.string.text_show_hidden_photo_in_chat);
                } else if (item.getMessageType() == MessageType.SEND_MESSAGE.getCode()) {
                    iMessageAction1.setText(R.string.text_send_message_in_chat);
                } else if (item.getMessageType() == MessageType.WEB.getCode()) {
                    iMessageAction1.setText(R.string.text_show_web_in_chat);
                }
            }
        }

        /**
         * Shows a day header above the first message, or above any message whose formatted day
         * string differs from the previous message's. Example: if rows 4 and 5 format to the same
         * day string, row 5 has no header; if row 6 formats to a different day, row 6 shows one.
         */
        private void setDateSection(MessageItem item, int position) {
            iMessageChatNotifText.setVisibility(View.GONE);
            String itemTimeText = TimeUtils.convUtcToLocalString(TimeUtils.DEFAULT_FORMAT_DATE_DATE_DOT, item.getRegDate() * (long) 1000);

            if (position == 0) {
                iMessageChatNotifText.setVisibility(View.VISIBLE);
                iMessageChatNotifText.setText(itemTimeText);
            } else if (position > 0 && position < messageItems.size()) {
                final String prevItemTimeText = TimeUtils.convUtcToLocalString(TimeUtils.DEFAULT_FORMAT_DATE_DATE_DOT, messageItems.get(position - 1).getRegDate() * (long) 1000);

                if (!prevItemTimeText.equals(itemTimeText)) {
                    iMessageChatNotifText.setVisibility(View.VISIBLE);
                    iMessageChatNotifText.setText(itemTimeText);
                }
            }
        }
    }

    class SimpleChatViewHolder {
        @BindView(R.id.i_message_simple_notification)
        TextView iMessageChatNotice;
        @BindView(R.id.i_message_simple_nick)
        TextView iMessageChatNick;
        @BindView(R.id.i_message_simple_text)
        TextView iMessageChatText;
        @BindView(R.id.i_message_simple_date)
        TextView iMessageChatDate;

        private final Context context;
        View view;

        SimpleChatViewHolder(Context context, View converView) {
            this.context = context;
            this.view = converView;

            ButterKnife.bind(this, converView);
        }

        void setContent(final MessageItem item, int position) {
            // DATE
            setDateSection(item, position);

            // Date
            iMessageChatDate.setText(TimeUtils.convUtcToLocalString(TimeUtils.DEFAULT_FORMAT_DATE_TIME_SIMPLE_12, item.getRegDate() * (long) 1000));


            // WITH

            if (getItemViewType(position) == TYPE_ME) {
                // The sender label is one of two fixed strings chosen by view type, not the
                // nickname.
                iMessageChatNick.setText("나");
            } else {
                iMessageChatNick.setText("상대방");
            }


            // 텍스트 or 이미지

            final String imgOrText = item.getMessagePhoto();

            // A photo message shows a holo-blue placeholder label that opens the full image on
            // tap, without the hidden-photo checks used by bubble rows. A text message resets the
            // color to primary_text.
            if (!imgOrText.isEmpty()) {
                iMessageChatText.setText("(사진)");
                iMessageChatText.setTextColor(ContextCompat.getColor(context, android.R.color.holo_blue_dark));
                iMessageChatText.setOnClickListener(v -> ImageViewActivity.launcher((Activity) mContext, imgOrText));
            } else {
                iMessageChatText.setTextColor(ContextCompat.getColor(context, R.color.primary_text));
                final String messageText = item.getMessageContent();
                iMessageChatText.setText(messageText);
            }
        }

        private void setDateSection(MessageItem item, int position) {
            iMessageChatNotice.setVisibility(View.GONE);
            String itemTimeText = TimeUtils.convUtcToLocalString(TimeUtils.DEFAULT_FORMAT_DATE_DATE_DOT, item.getRegDate() * (long) 1000);

            if (position == 0) {
                iMessageChatNotice.setVisibility(View.VISIBLE);
                // Only the first row's header is framed with dashes; later day changes show the
                // bare day string.
                iMessageChatNotice.setText("--- " + itemTimeText + " ---");
            } else if (position > 0 && position < messageItems.size()) {
                final String prevItemTimeText = TimeUtils.convUtcToLocalString(TimeUtils.DEFAULT_FORMAT_DATE_DATE_DOT, messageItems.get(position - 1).getRegDate() * (long) 1000);

                if (!prevItemTimeText.equals(itemTimeText)) {
                    iMessageChatNotice.setVisibility(View.VISIBLE);
                    iMessageChatNotice.setText(itemTimeText);
                }
            }
        }
    }
}
