/*
 * Binds one NearItem into a recycled list row: nickname, message, distance, profile picture, talk
 * icon and colours, plus an optional favourite marker, last-connect time gap and friend memo.
 * setContent must run first on every bind, because it stores the item that setInitFavoriteButton,
 * setRecentSort and setShowFriendMemo then read. viewType, fixed at construction, selects the
 * nickname form, the image size and whether the picture border stays visible. The talk and
 * favourite views are handed out through getters so the caller can attach their click handling;
 * only the picture gets a listener here.
 */
package com.lorraren.atloves.ui.friendList;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.AppConstants;
import com.lorraren.atloves.constants.ImageManager;
import com.lorraren.atloves.data.NearItem;
import com.lorraren.atloves.ui.ProfileDetailActivity;
import com.lorraren.atloves.util.Logger;
import com.lorraren.atloves.util.TimeUtils;

public class NearViewHolder extends RecyclerView.ViewHolder {

    /**
     * Fields bound by ButterKnife must stay non-private so the binding class in this package can
     * assign them.
     */
    @BindView(R.id.i_near_pic)
    RoundedImageView iNearPic;
    @BindView(R.id.i_near_nick)
    TextView iNearNick;
    @BindView(R.id.i_near_message)
    TextView iNearMessage;
    @BindView(R.id.i_near_distance)
    TextView iNearDistance;
    @BindView(R.id.i_near_talk)
    ImageView iNearTalk;
    @BindView(R.id.i_near_favorite_icon)
    ImageView iNearFavoriteIcon;
    @BindView(R.id.i_near_date1)
    TextView iNearDate;
    @BindView(R.id.i_near_favorite_button)
    TextView iNearFavoriteButton;
    @BindView(R.id.i_near_friend_memo)
    TextView iNearFriendMemo;

    /**
     * Replaced on each setContent call; the set* methods below dereference it, so calling them
     * before setContent throws a NullPointerException.
     */
    private NearItem nearItem;
    private final Context context;
    /**
     * Read in setContent and setProfileImageView: 0 asks for the nickname without the flag, any
     * other value with it, and exactly 1 selects GRID images and a transparent border.
     */
    private final int viewType;
    /**
     * resColorBlue takes R.color.accent and resColorRed takes R.color.primary, resolved once per
     * holder so each bind avoids a resource lookup.
     */
    private final int resColorBlue;
    private final int resColorRed;

    View view;


    /**
     * No listener is attached to this view here; the caller wires the talk action through this
     * getter.
     */
    public View getTalkButton(){
        return iNearTalk;
    }

    public View getFavoriteButton() {
        return iNearFavoriteButton;
    }

    public NearViewHolder(Context context, View view, int viewType) {
        super(view);
        this.context = context;
        this.view = view;
        this.viewType = viewType;

        resColorBlue = context.getResources().getColor(R.color.accent);
        resColorRed = context.getResources().getColor(R.color.primary);

        // Fills every @BindView field through NearViewHolder_ViewBinding, which throws if the
        // layout lacks one of the ids, so the layout must contain all nine.
        ButterKnife.bind(this, view);
    }

    public void setContent(NearItem nearItem, int position, boolean showPhoto, String strMessage) {
        this.nearItem = nearItem;

        if (viewType == 0) {
            iNearNick.setText(nearItem.getMemberNickNameWithAge(context, false));
        } else {
            iNearNick.setText(nearItem.getMemberNickNameWithAge(context, true));
        }

        iNearMessage.setText(strMessage);
        iNearDistance.setText(AppConstants.getConversDistance(nearItem.getDistance()));

        // The photo is set before the colour block because setProfileImageView only changes the
        // image and click listener, while the border colour is decided below.
        setProfileImageView(nearItem, strMessage, showPhoto);

        //성별색
        if (nearItem.getMemberSexCode().equals("001001001")) {
            // Reached when the sex code equals the literal checked above: female-named talk icon
            // and resColorRed; any other code, including an unrecognised one, takes the else
            // branch.
            iNearTalk.setImageResource(R.drawable.img_textlist_send_note_female);
            iNearPic.setBorderColor(resColorRed);
            iNearNick.setTextColor(resColorRed);
        } else {
            iNearTalk.setImageResource(R.drawable.img_textlist_send_note_male);
            iNearPic.setBorderColor(resColorBlue);
            iNearNick.setTextColor(resColorBlue);
        }

        // Runs after the colour branch, so a viewType 1 row always ends with a transparent border
        // whatever the sex code.
        if (viewType == 1) {
            iNearPic.setBorderColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
    }

    /**
     * The third argument is setContent's showPhoto. With a photo URL and showMessage false, the
     * image always loads; with showMessage true, it loads only if isPhotoCheckFlag is set and
     * otherwise falls back to the placeholder. An empty or null URL always gives the placeholder,
     * chosen by the same sex-code literal as setContent.
     */
    private void setProfileImageView(NearItem nearItem, String strMessage, boolean showMessage){
        final String photoUrl = nearItem.getMemberPhoto();

        if (!TextUtils.isEmpty(photoUrl)) {
            if(!showMessage){
                if (viewType == 1) {
                    ImageManager.setImageUrl(iNearPic, photoUrl, ImageManager.ImageType.GRID);
                } else {
                    ImageManager.setImageUrl(iNearPic, photoUrl, ImageManager.ImageType.THUMBNAIL);
                }

            }else{
                if (nearItem.isPhotoCheckFlag()) {
                    if (viewType == 1) {
                        ImageManager.setImageUrl(iNearPic, photoUrl, ImageManager.ImageType.GRID);
                    } else {
                        ImageManager.setImageUrl(iNearPic, photoUrl, ImageManager.ImageType.THUMBNAIL);
                    }

                } else {
                    if (nearItem.getMemberSexCode().equals("001001001")) {
                        iNearPic.setImageResource(R.drawable.img_textlist_no_img_female);
                    } else {
                        iNearPic.setImageResource(R.drawable.img_textlist_no_img_male);
                    }
                }
            }

        } else {
            if (nearItem.getMemberSexCode().equals("001001001")) {
                iNearPic.setImageResource(R.drawable.img_textlist_no_img_female);
            } else {
                iNearPic.setImageResource(R.drawable.img_textlist_no_img_male);
            }
        }

        // Re-set on every bind so a recycled row opens the current item; the cast requires the
        // constructor's context to be an Activity, otherwise the click throws ClassCastException.
        iNearPic.setOnClickListener(v -> {
            ProfileDetailActivity.launcher((Activity) context, nearItem);
        });
    }

    /**
     * Both views are shown only when showFavorite is true and the item's friend flag is set; every
     * other case sets both to GONE explicitly, so a recycled row never keeps a previous row's
     * visible state.
     */
    public void setInitFavoriteButton(boolean showFavorite) {

        if(showFavorite){
            if (nearItem.getFriendFlag()) {
                iNearFavoriteIcon.setVisibility(View.VISIBLE);
                if (showFavorite) {
                    iNearFavoriteButton.setVisibility(View.VISIBLE);
                }
            }else{
                iNearFavoriteIcon.setVisibility(View.GONE);
                iNearFavoriteButton.setVisibility(View.GONE);
            }
        } else {
            iNearFavoriteIcon.setVisibility(View.GONE);
            iNearFavoriteButton.setVisibility(View.GONE);
        }
    }

    /**
     * When true, shows the gap between now and the item's connect date as formatted by
     * TimeUtils.TimeGap; when false, hides the date view so recycled rows don't show stale text.
     */
    public void setRecentSort(boolean recentSort) {

        if(recentSort){
            iNearDate.setVisibility(View.VISIBLE);
            iNearDate.setText(TimeUtils.TimeGap(context, nearItem.getConnectDate()));

            Logger.v("NearAdapter", "gap - " + TimeUtils.TimeGap(context, nearItem.getConnectDate()/1000L));
        }else{
            iNearDate.setVisibility(View.GONE);

            Logger.v("NearAdapter", "gap - " + "disable");
        }

    }

    /**
     * The memo appears only when the flag is true and the friend content is neither null nor
     * empty; otherwise it is hidden.
     */
    public void setShowFriendMemo(boolean recentSort) {

        if(recentSort && nearItem.getFriendContent() != null && !nearItem.getFriendContent().isEmpty()){
            iNearFriendMemo.setVisibility(View.VISIBLE);
            iNearFriendMemo.setText(nearItem.getFriendContent());
        }else{
            iNearFriendMemo.setVisibility(View.GONE);
        }

    }
}
