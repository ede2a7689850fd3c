/*
 * Lists defrag posts as RecyclerView rows of one type, with no header or footer. The adapter holds
 * the caller's list, the logged-in member id from PrefLogin and two colours. onBindBasicItemView
 * passes each item to the row holder, whose setContent fills text, dates, counts, images and
 * colours, reading the adapter's fields directly as an inner class. Rows posted by the logged-in
 * member get a tinted background and a different note icon. Taps open the post image, the poster's
 * profile, or the adapter's item listener.
 */
package com.lorraren.atloves.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.constants.ImageManager;
import com.lorraren.atloves.data.DefragItem;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.ui.ImageViewWithMessageActivity;
import com.lorraren.atloves.ui.ProfileDetailActivity;
import com.lorraren.atloves.util.TimeUtils;

import java.util.ArrayList;

public class DefragListAdapter extends HeaderRecyclerViewAdapter {

    private final Context mContext;
    private final OnItemClickListener mOnItemClickListener;
    private final long loginMemebrId;
    private final int lastPosition = -1;
    private final int resColorBlue;
    private final int resColorRed;
    /**
     * The constructor replaces this initial list with the caller's instance, not a copy.
     */
    private ArrayList<DefragItem> alltalks = new ArrayList<>();

    public DefragListAdapter(Context context, ArrayList<DefragItem> alltalks, OnItemClickListener onItemClickListener) {
        mContext = context;
        this.alltalks = alltalks;
        mOnItemClickListener = onItemClickListener;

        // The login id and both colours are read once here and shared by all rows. resColorRed
        // holds R.color.primary and resColorBlue holds R.color.accent.
        PrefLogin prefLogin = new PrefLogin(context);
        loginMemebrId = prefLogin.getLoginMemberIdx();
        resColorBlue = context.getResources().getColor(R.color.accent);
        resColorRed = context.getResources().getColor(R.color.primary);
    }

    /**
     * Header and footer are off: their create hooks return null and their bind hooks are empty.
     */
    @Override
    public boolean useHeader() {
        return false;
    }

    @Override
    public boolean useFooter() {
        return false;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context and attachToRoot false, leaving attachment to the
        // RecyclerView. The holder gets the adapter's context, which the click handlers cast to
        // Activity.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_defrag_landscape, parent, false);
        DefragmentViewHolder viewHolder = new DefragmentViewHolder(mContext, v);
        return viewHolder;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        final DefragItem defragItem = alltalks.get(position);
        DefragmentViewHolder talkHolder = (DefragmentViewHolder) holder;
        talkHolder.setContent(defragItem);
    }

    @Override
    public int getBasicItemCount() {
        return alltalks.size();
    }

    @Override
    public int getBasicItemType(int position) {
        // One layout for all rows, so the type is always 0.
        return 0;
    }

    class DefragmentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.i_defrag_pic)
        RoundedImageView iDefragPic;
        @BindView(R.id.i_defrag_topic)
        TextView iDefragTopic;
        @BindView(R.id.i_defrag_gap_time)
        TextView iDefragGapTime;
        @BindView(R.id.i_defrag_nick_age)
        TextView iDefragNickAge;
        @BindView(R.id.i_defrag_distance)
        TextView iDefragDistance;
        @BindView(R.id.i_defrag_view_pic)
        RoundedImageView iDefragViewPic;
        @BindView(R.id.i_defrag_write_note)
        ImageView iDefragWriteNote;
        @BindView(R.id.i_defrag_title)
        TextView iDefragTitle;
        @BindView(R.id.i_defrag_expire_date)
        TextView iDefragExpireDate;
        @BindView(R.id.i_defrag_limit_cnt_female)
        TextView iDefragLimitCntFemale;
        @BindView(R.id.i_defrag_limit_cnt_male)
        TextView iDefragLimitCntMale;

        private final Context context;
        View view;

        DefragmentViewHolder(Context context, View itemView) {
            super(itemView);

            this.context = context;
            view = itemView;

            ButterKnife.bind(this, view);
        }

        /**
         * Loads the poster's photo as a thumbnail when the string is non-empty. If it is empty,
         * the view is hidden and a placeholder is set for either of the two compared sex codes,
         * while any other code leaves the previous image in place. A tap opens the profile screen
         * with id, nickname, age, distance and mobile token.
         */
        private void setProfileImage(final DefragItem defragItem) {
            String memberSex = defragItem.getMemberSexCode();
            String memberPhoto = defragItem.getMemberPhoto();

            if (!memberPhoto.isEmpty()) {
                iDefragViewPic.setVisibility(View.VISIBLE);
                ImageManager.setImageUrl(iDefragViewPic, memberPhoto, ImageManager.ImageType.THUMBNAIL);
            } else {
                iDefragViewPic.setVisibility(View.GONE);
                if (memberSex.equals("001001001"))
                    iDefragViewPic.setImageResource(R.drawable.img_textlist_no_img_female);
                else if (memberSex.equals("001001002"))
                    iDefragViewPic.setImageResource(R.drawable.img_textlist_no_img_male);
            }

            iDefragViewPic.setOnClickListener(v -> ProfileDetailActivity.launcher((Activity) context, defragItem.getMemberId(), defragItem.getMemberDefragNickname(), defragItem.getMemberAge(), defragItem.getDistance(), defragItem.getMobileToken()));
        }

        /**
         * Rebinds the views for the given item because holders are reused. Most branches below set
         * both states so little carries over from the previous item.
         */
        void setContent(final DefragItem defragItem) {

            iDefragTopic.setText(defragItem.getDefragContent());
            // TimeGap gets the adapter's context and the display date. The nickname and age come
            // already joined from the item, and the distance text comes from
            // AppConstants.getConversDistance.
            iDefragGapTime.setText(TimeUtils.TimeGap(mContext, defragItem.getDisplayDate()));
            iDefragNickAge.setText(String.valueOf(defragItem.getNickNameWithAge(context)));
            iDefragDistance.setText(AppConstants.getConversDistance(defragItem.getDistance()));

            // An empty title hides the title view. getDefragTitle must not return null.
            if (defragItem.getDefragTitle().isEmpty())
                iDefragTitle.setVisibility(View.GONE);
            else {
                iDefragTitle.setVisibility(View.VISIBLE);
                iDefragTitle.setText(defragItem.getDefragTitle());
            }

            // An end date of 0 or more is treated as seconds and multiplied by 1000L before
            // formatting, so 1,000 becomes 1,000,000 ms. The L suffix makes the product long. A
            // negative value hides the line.
            if ( defragItem.getEndDate() >= 0 ) {
                iDefragExpireDate.setVisibility(View.VISIBLE);
                iDefragExpireDate.setText("모임기간 : " +
                        TimeUtils.convUtcToLocalString(TimeUtils.DEFAULT_FORMAT_DATE_DATE, defragItem.getEndDate() * 1000L));
            }
            else {
                iDefragExpireDate.setVisibility(View.GONE);
            }

            // Counts below 1000 are shown through the text_male_cnt format, so 5 fills that string
            // with 5. A count of 1000 or more shows the no-limit text. The female count below
            // follows the same rule.
            if ( defragItem.getMaleCount() < 1000 )
                iDefragLimitCntMale.setText(String.format(context.getString(R.string.text_male_cnt), defragItem.getMaleCount()));
            else
                iDefragLimitCntMale.setText(context.getString(R.string.text_male_no_limit));

            if ( defragItem.getFemaleCount() < 1000 )
                iDefragLimitCntFemale.setText(String.format(context.getString(R.string.text_female_cnt), defragItem.getFemaleCount()));
            else
                iDefragLimitCntFemale.setText(context.getString(R.string.text_female_no_limit));

            // A non-empty post photo loads as a thumbnail and opens ImageViewWithMessageActivity
            // with the item and 0L. Otherwise the view is hidden and its drawable and listener are
            // cleared, so a recycled row keeps neither.
            final String talkImageUrl = defragItem.getDefragPhoto();
            if (!talkImageUrl.isEmpty()) {
                iDefragPic.setVisibility(View.VISIBLE);
                ImageManager.setImageUrl(iDefragPic, talkImageUrl, ImageManager.ImageType.THUMBNAIL);
                iDefragPic.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ImageViewWithMessageActivity.launcher((Activity) context, talkImageUrl, defragItem, 0L);
                    }
                });
            } else {
                iDefragPic.setVisibility(View.GONE);
                iDefragPic.setImageDrawable(null);
                iDefragPic.setOnClickListener(null);

            }

            setProfileImage(defragItem);

            // The compared sex code picks resColorRed for the nickname and both image borders, and
            // any other code picks resColorBlue. In each case, the logged-in member's own post
            // gets a light tint and the "my" icon. Other posts get the join icon and background 0,
            // which removes a tint left by a recycled row.
            if (defragItem.getMemberSexCode().equals("001001001")) {
                iDefragNickAge.setTextColor(resColorRed);
                iDefragPic.setBorderColor(resColorRed);
                iDefragViewPic.setBorderColor(resColorRed);
                if ( loginMemebrId == defragItem.getMemberId() ) {
                    iDefragWriteNote.setImageResource(R.drawable.img_defrag_my_female);
                    view.setBackgroundResource(R.color.red_light);
                }
                else {
                    iDefragWriteNote.setImageResource(R.drawable.ic_defrag_join_female);
                    view.setBackgroundResource(0);
                }
            } else {
                iDefragNickAge.setTextColor(resColorBlue);
                iDefragPic.setBorderColor(resColorBlue);
                iDefragViewPic.setBorderColor(resColorBlue);
                if ( loginMemebrId == defragItem.getMemberId() ) {
                    iDefragWriteNote.setImageResource(R.drawable.img_defrag_my_male);
                    view.setBackgroundResource(R.color.blue_light);
                }
                else {
                    iDefragWriteNote.setImageResource(R.drawable.ic_defrag_join_male);
                    view.setBackgroundResource(0);
                }
            }

            // Taps on the note icon go to the adapter's listener and are skipped when it is null.
            iDefragWriteNote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, defragItem);
                    }
                }
            });
        }
    }

    /**
     * Callback for note-icon taps, given the tapped view and the row's item.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, DefragItem note);
    }
}
