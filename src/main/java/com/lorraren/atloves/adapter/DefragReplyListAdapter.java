/*
 * Turns a list of reply items into chat-style rows, inflating one layout and reusing rows through
 * a view holder kept in each row's tag. Binding a row first decides whether to show a day divider
 * by comparing the item's formatted day with the previous item's day. It then shows either the
 * "me" layout or the "other" layout, depending on whether the item's member id equals the
 * logged-in member index. Replies with a photo show a sized thumbnail that opens ImageViewActivity
 * on tap, and replies without one show text. The login index and the image-hiding setting are both
 * read once, in the constructor.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.constants.ImageManager;
import com.lorraren.atloves.data.DefragReplyItem;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.ui.ImageViewActivity;
import com.lorraren.atloves.util.TimeUtils;

import java.util.ArrayList;

public class DefragReplyListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    private final int mListLayout;
    private final Context mContext;

    /**
     * The logged-in member index, read from PrefLogin once; it decides which side each reply is
     * drawn on.
     */
    private final long loginIdx;

    /**
     * The constructor replaces this with the caller's list reference rather than a copy, so any
     * later change the caller makes to that list is what getCount and getView see.
     */
    private ArrayList<DefragReplyItem> defragReplyItems = new ArrayList<>();

    /**
     * Copied into every holder when it is created; it only affects photos posted by other members.
     */
    private boolean isInvisibleImage = false;

    public DefragReplyListAdapter(Context context, ArrayList<DefragReplyItem> defragReplyItems) {
        this.mContext = context;
        this.defragReplyItems = defragReplyItems;

        this.mListLayout = R.layout.i_defrag_reply;
        this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        PrefLogin prefLogin = new PrefLogin(mContext);
        loginIdx = prefLogin.getLoginMemberIdx();

        SettingPreference preference = new SettingPreference(context);
        isInvisibleImage = preference.getInvisibleImageInChat();
    }

    @Override
    public int getCount() {
        return defragReplyItems.size();
    }

    @Override
    public Object getItem(int position) {
        return defragReplyItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DefragReplyViewHolder holder;

        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // holder is stored in the tag; reused rows get their holder back from that tag.
        if (convertView == null) {
            convertView = inflater.inflate(mListLayout, parent, false);

            holder = new DefragReplyViewHolder(mContext, convertView, isInvisibleImage);
            convertView.setTag(holder);
        } else {
            holder = (DefragReplyViewHolder) convertView.getTag();
        }

        // Each bind must set every piece of visible state, because a reused row still shows
        // whatever the last item put there.
        holder.setContent((DefragReplyItem) getItem(position), position);

        return convertView;
    }

    /**
     * A non-static inner class, so it reads loginIdx and defragReplyItems directly from the
     * adapter that created it.
     */
    class DefragReplyViewHolder {

        private final Context context;
        private boolean isInvisibleImage;

        @BindView(R.id.i_defrag_reply_notif)
        LinearLayout iMessageChatNotif;
        @BindView(R.id.i_defrag_reply_notif_text)
        TextView iMessageChatNotifText;

        @BindView(R.id.i_defrag_reply_me)
        LinearLayout MeLayout;
        @BindView(R.id.i_defrag_reply_me_date)
        TextView MeDate;
        @BindView(R.id.i_defrag_reply_me_content_text)
        TextView MeContentText;
        @BindView(R.id.i_defrag_reply_me_content_pic)
        RoundedImageView MeContentPic;

        @BindView(R.id.i_defrag_reply_other)
        LinearLayout OtherLayout;
        @BindView(R.id.i_defrag_reply_other_profile_pic)
        RoundedImageView OtherProfilePic;
        @BindView(R.id.i_defrag_reply_other_profile_nick)
        TextView OtherProfileNick;
        @BindView(R.id.i_defrag_reply_other_content_text)
        TextView OtherContentText;
        @BindView(R.id.i_defrag_reply_other_content_pic)
        RoundedImageView OtherContentPic;
        @BindView(R.id.i_defrag_reply_other_date)
        TextView OtherDate;

        View view;

        DefragReplyViewHolder(Context context, View view, boolean isInvisibleImage) {
            this.context = context;
            this.view = view;
            this.isInvisibleImage = isInvisibleImage;

            ButterKnife.bind(this, view);
        }

        /**
         * Draws the date section first and then exactly one of the two message layouts. Member ids
         * are compared to loginIdx with ==, as numbers.
         */
        void setContent(DefragReplyItem defragReplyItem, int position) {

            setDateSection(defragReplyItem, position);

            if (defragReplyItem.getMemberId() == loginIdx) {
                setContentMe(defragReplyItem);
            } else {
                setContentOther(defragReplyItem);
            }
        }

        private void setDateSection(DefragReplyItem defragReplyItem, int position) {

            // The divider is hidden first so that a reused row does not keep a divider from its
            // previous item.
            iMessageChatNotif.setVisibility(View.GONE);

            // regDate is treated as seconds and multiplied by 1000L to get milliseconds in long
            // arithmetic. For example, 3,000,000 seconds becomes 3,000,000,000 ms, which is larger
            // than an int can hold.
            String dateString = TimeUtils.convUtcToLocalString(TimeUtils.DEFAULT_FORMAT_DATE_DATE_DOT, defragReplyItem.getRegDate() * 1000L);

            // The first row always shows its day, since there is no earlier row to compare with.
            if (position == 0) {
                iMessageChatNotif.setVisibility(View.VISIBLE);
                iMessageChatNotifText.setText(dateString);
            } else if (position > 0 && position < defragReplyItems.size()) {
                int prev = position - 1;
                String prevDateString = TimeUtils.convUtcToLocalString(TimeUtils.DEFAULT_FORMAT_DATE_DATE_DOT, defragReplyItems.get(prev).getRegDate() * 1000L);
                if (!prevDateString.equals(dateString)) {
                    iMessageChatNotif.setVisibility(View.VISIBLE);
                    iMessageChatNotifText.setText(dateString);
                }
            }
        }

        /**
         * The photo branch and the text branch each set the visibility of both content views, so a
         * reused row never shows both a picture and text.
         */
        void setContentMe(DefragReplyItem defragReplyItem) {

            MeLayout.setVisibility(View.VISIBLE);
            OtherLayout.setVisibility(View.GONE);

            String message = defragReplyItem.getReplyContent();
            final String connector = defragReplyItem.getReplyPhoto();
            // A non-empty photo string selects the picture branch, and the text is then not shown
            // at all. An empty string selects the text branch.
            if (!connector.isEmpty()) {
                MeContentText.setVisibility(View.GONE);
                MeContentPic.setVisibility(View.VISIBLE);

                // When this returns null, the picture keeps the layout params it already had.
                LinearLayout.LayoutParams lp = AppConstants.convertImageViewSize(context, defragReplyItem.getReplyPhotoSize());
                if (lp != null) {
                    MeContentPic.setLayoutParams(lp);
                }

                // Your own photos are always loaded from their URL; the image-hiding setting does
                // not apply on this side.
                ImageManager.setImageUrl(MeContentPic, connector, ImageManager.ImageType.THUMBNAIL);
                MeContentPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageViewActivity.launcher((Activity) mContext, connector);
                    }
                });
            } else {
                MeContentText.setVisibility(View.VISIBLE);
                MeContentPic.setVisibility(View.GONE);
                MeContentText.setText(message);
            }

            // The time is shown with a 12-hour format, while the divider uses the date-only
            // format.
            MeDate.setText(TimeUtils.convUtcToLocalString(TimeUtils.DEFAULT_FORMAT_DATE_TIME_SIMPLE_12, defragReplyItem.getRegDate() * 1000L));
        }

        void setContentOther(DefragReplyItem defragReplyItem) {

            MeLayout.setVisibility(View.GONE);
            OtherLayout.setVisibility(View.VISIBLE);

            // An empty profile photo string selects a bundled placeholder image instead of loading
            // a URL.
            final String MemberProfile = defragReplyItem.getMemberPhoto();
            if (MemberProfile.isEmpty()) {
                // The sex code is compared to this fixed string to choose between the two
                // placeholder drawables.
                if (defragReplyItem.getMemberSexCode().equals("001001001")) {
                    OtherProfilePic.setImageResource(R.drawable.img_textlist_no_img_female);
                } else {
                    OtherProfilePic.setImageResource(R.drawable.img_textlist_no_img_male);
                }
                // The click listener is cleared so that a reused row does not open the profile
                // photo of the member it showed before.
                OtherProfilePic.setOnClickListener(null);
            } else {
                ImageManager.setImageUrl(OtherProfilePic, MemberProfile, ImageManager.ImageType.THUMBNAIL);
                OtherProfilePic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageViewActivity.launcher((Activity) mContext, MemberProfile);
                    }
                });
            }

            // The nickname and time are set on every bind, whatever kind of content the reply has.
            OtherProfileNick.setText(defragReplyItem.getMemberDefragNickname());

            OtherDate.setText(TimeUtils.convUtcToLocalString(TimeUtils.DEFAULT_FORMAT_DATE_TIME_SIMPLE_12, defragReplyItem.getRegDate() * 1000L));

            String message = defragReplyItem.getReplyContent();
            final String connector = defragReplyItem.getReplyPhoto();
            if (!connector.isEmpty()) {
                OtherContentText.setVisibility(View.GONE);
                OtherContentPic.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams lp = AppConstants.convertImageViewSize(context, defragReplyItem.getReplyPhotoSize());
                if (lp != null) {
                    OtherContentPic.setLayoutParams(lp);
                }

                // When the hide setting is on, only the displayed thumbnail becomes the cover
                // drawable. Tapping it still opens the real photo URL.
                if (isInvisibleImage) {
                    ImageManager.setImageUrl(OtherContentPic, R.drawable.img_blind_cover);
                } else {
                    ImageManager.setImageUrl(OtherContentPic, connector, ImageManager.ImageType.THUMBNAIL);
                }
                OtherContentPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageViewActivity.launcher((Activity) mContext, connector);
                    }
                });
            } else {
                OtherContentText.setVisibility(View.VISIBLE);
                OtherContentPic.setVisibility(View.GONE);
                OtherContentText.setText(message);
            }
        }

        private boolean checkImageUrl(String url) {

            if (url.endsWith("png") || url.endsWith("jpg") || url.endsWith("PNG") || url.endsWith("JPG")) {
                return true;
            } else {
                return false;
            }
        }
    }
}
