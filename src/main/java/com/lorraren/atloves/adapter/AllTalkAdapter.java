/*
 * RecyclerView adapter that shows a list of AllTalk posts through HeaderRecyclerViewAdapter, with
 * the header and footer turned off. The constructor caches both gender colors, the logged-in
 * member id and the review-mode flag, all read once. viewMode picks the item layout and the
 * nickname format. Each bind colors the row by sex code and wires the note button and long press
 * differently for the viewer's own posts, and setProfileImage chooses between a placeholder and a
 * loaded photo.
 */
package com.lorraren.atloves.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.constants.ImageManager;
import com.lorraren.atloves.data.AllTalk;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.ui.pages.profile.ProfileV2Activity;
import com.lorraren.atloves.util.TimeUtils;

import java.util.ArrayList;

public class AllTalkAdapter extends HeaderRecyclerViewAdapter{

    private final Context mContext;
    /**
     * The caller's list is kept by reference, not copied, so later changes to it show up on the
     * next bind but need the caller to notify the adapter.
     */
    private ArrayList<AllTalk> alltalks = new ArrayList<>(); 
    private final int lastPosition = -1;
    private final OnItemClickListener mOnItemClickListener;
    /**
     * 0 inflates the landscape layout and 1 the portrait one; any other value falls back to
     * landscape. It is also read at bind time to choose the nickname format.
     */
    private int viewMode;
    private final int resColorBlue;
    private final int resColorRed;
    private final long loginMemberId;
    private boolean isAppReviewMode = true;

    public AllTalkAdapter(Context context, ArrayList<AllTalk> alltalks, int viewMode, OnItemClickListener listener) {
        this.mContext = context;
        this.alltalks = alltalks;
        this.mOnItemClickListener = listener;
        this.viewMode = viewMode;

        this.resColorBlue = mContext.getResources().getColor(R.color.accent);                   // 남성 001001002
        this.resColorRed = mContext.getResources().getColor(R.color.primary);                   // 여성 001001001

        PrefLogin prefLogin = new PrefLogin(context);
        // Read once, so a later login change is not seen by this adapter; ownership checks in
        // setContent compare against this value.
        this.loginMemberId = prefLogin.getLoginMemberIdx();

        // 리뷰 모드인지 아닌지 판단하기
        SettingPreference settingPreference = new SettingPreference(context);
        // Overwrites the initial true; this flag decides in setProfileImage whether unchecked
        // photos are shown.
        isAppReviewMode = settingPreference.isReviewMode();
    }

    @Override
    public boolean useHeader() { return false; }

    @Override
    public boolean useFooter() { return false; }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) { return null; }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) { return null; }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int list_position) {}

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int list_position) {}

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;

        Log.v("AllTalkAdapter", "test onCreateBasicItemViewHolder");

        // All three branches build the same holder type, so only the inflated layout differs.
        if(viewMode == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_alltalk_landscape, parent, false);
            vh = new AllTalkViewHolder(mContext, view);

        }else if(viewMode == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_alltalk_portrate, parent, false);
            vh = new AllTalkViewHolder(mContext, view);
        } else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_alltalk_landscape, parent, false);
            vh = new AllTalkViewHolder(mContext, view);
        }

        return vh;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int list_position) {
        // list_position indexes alltalks directly and must lie between 0 and its size minus 1.
        AllTalk alltalk = alltalks.get(list_position);
        AllTalkViewHolder viewHolder = (AllTalkViewHolder) holder;
        viewHolder.setContent(alltalk);
    }

    @Override
    public int getBasicItemType(int list_position) {
        // A single item type is used; the choice of layout comes from viewMode, not from view
        // types.
        return 0;
    }

    @Override
    public int getBasicItemCount() {
        return alltalks.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, AllTalk allTalk);
        void onItemDeleteClick(View view, AllTalk allTalk);
        void onItemLongClick(View view, AllTalk allTalk);
    }

    class AllTalkViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.i_alltalk_profile_parent)
        LinearLayout  iPrParent;

        @BindView(R.id.i_alltalk_main_pic)
        RoundedImageView iPrPic;

        @BindView(R.id.i_alltalk_topic)
        TextView iPrTopic;

        @BindView(R.id.i_alltalk_gap_time)
        TextView iPrGapTime;

        @BindView(R.id.i_alltalk_nick_age)
        TextView iPrNickAge;

        @BindView(R.id.i_alltalk_distance)
        TextView iPrDistance;

        @BindView(R.id.i_alltalk_profile_image)
        RoundedImageView iAllTalkProfileImage;

        @BindView(R.id.i_alltalk_write_note)
        ImageView iPrWriteNote;

        /**
         * Root item view, passed to the long-click callback in place of the view that was pressed.
         */
        View v;

        /**
         * Must be an Activity, because the profile-image click casts it to Activity before
         * launching the profile screen.
         */
        private final Context context;

        AllTalkViewHolder(Context context, View view) {
            super(view);
            this.context = context;
            this.v = view;
            ButterKnife.bind(this, view);
        }
        
        void setContent(final AllTalk allTalk) {
            iPrTopic.setText(allTalk.getAlltalkContent());
            iPrGapTime.setText(TimeUtils.TimeGap(this.context, allTalk.getRegDate()));
            // viewMode 0 passes false and every other mode passes true to getNickNameWithAge.
            if(viewMode == 0) {
                iPrNickAge.setText(allTalk.getNickNameWithAge(this.context, false));
            } else {
                iPrNickAge.setText(allTalk.getNickNameWithAge(this.context, true));
            }

            iPrDistance.setText(AppConstants.getConversDistance(allTalk.getDistance()));

            // The main picture is hidden on every bind, though its border color is still set
            // below.
            iPrPic.setVisibility(View.GONE);
            setProfileImage(allTalk);
            
            // 성별 코드 001001002-남 001001001-여
            String memSexCode = allTalk.getMemberSexCode();
            // The sex code must not be null. A code matching neither value changes no icon or
            // color, so a recycled row keeps the previous post's styling.
            if (memSexCode.equals("001001001")) {
                iPrWriteNote.setImageResource(R.drawable.img_textlist_write_note_female);
                iPrNickAge.setTextColor(resColorRed);
                iPrPic.setBorderColor(resColorRed);
                iAllTalkProfileImage.setBorderColor(resColorRed);
                
            } else if(memSexCode.equals("001001002")) {
                iPrWriteNote.setImageResource(R.drawable.img_textlist_write_note_male);
                iPrNickAge.setTextColor(resColorBlue);
                iPrPic.setBorderColor(resColorBlue);
                iAllTalkProfileImage.setBorderColor(resColorBlue);
            }

            // This runs after the sex-based icon, so for the viewer's own post the delete icon
            // replaces it. The listener is replaced on every bind so a recycled row never calls
            // back with an earlier post.
            if(allTalk.getMemberId() == loginMemberId) {
                // 글의 아이디가 로긴한 플레이어와 같을경우
                iPrWriteNote.setImageResource(R.drawable.ic_del_note);
                iPrWriteNote.setOnClickListener(v -> {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemDeleteClick(v, allTalk);
                });

            } else {
                iPrWriteNote.setOnClickListener(v -> {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(v, allTalk);
                });
            }

            // 로그인한 멤버의 글이면 롱클릭을 받지 않는다
            if(allTalk.getMemberId() == loginMemberId) {
                // Cleared explicitly so a recycled row that earlier showed another member's post
                // does not keep its long-click handler.
                iPrParent.setOnLongClickListener(null);
            } else {
                iPrParent.setOnLongClickListener(v -> {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemLongClick(AllTalkViewHolder.this.v, allTalk);

                    // Returning false leaves the long press unconsumed by this listener.
                    return false;
                });
            }
        }

        /**
         * Decision table: with no photo it shows a placeholder chosen by sex. With a photo outside
         * review mode it loads the URL as a thumbnail. With a photo in review mode it loads the
         * URL only when isPhotoCheckFlag is true, and otherwise shows the placeholder. For
         * example, a post with a photo and isPhotoCheckFlag false shows the placeholder in review
         * mode but the real photo otherwise. An unknown sex code on a placeholder path sets
         * nothing, so the previous image stays.
         */
        private void setProfileImage(AllTalk allTalk) {

            String memberSexCode = allTalk.getMemberSexCode();
            String memberPhoto = allTalk.getMemberPhoto();
            if (TextUtils.isEmpty(memberPhoto)) {
                if (memberSexCode.equals("001001001")) {
                    this.iAllTalkProfileImage.setImageResource(R.drawable.img_textlist_no_img_female);
                } else if (memberSexCode.equals("001001002")) {
                    this.iAllTalkProfileImage.setImageResource(R.drawable.img_textlist_no_img_male);
                }

            } else {
                if(!isAppReviewMode) {
                    ImageManager.setImageUrl(iAllTalkProfileImage, memberPhoto, ImageManager.ImageType.THUMBNAIL);
                } else {
                    if (allTalk.isPhotoCheckFlag()) { // 사진 심사가 끝난 경우
                        ImageManager.setImageUrl(iAllTalkProfileImage, memberPhoto, ImageManager.ImageType.THUMBNAIL);
                    } else { // 기본이미지
                        if (memberSexCode.equals("001001001")) {
                            iAllTalkProfileImage.setImageResource(R.drawable.img_textlist_no_img_female);
                        } else if (memberSexCode.equals("001001002")) {
                            iAllTalkProfileImage.setImageResource(R.drawable.img_textlist_no_img_male);
                        }
                    }

                }
            }
            // Re-registered on every bind so the click opens the profile of the member whose post
            // is currently shown.
            this.iAllTalkProfileImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ProfileV2Activity.Companion.launcher((Activity) context, allTalk.getMemberId());

                }
            });
        }
    }
}
