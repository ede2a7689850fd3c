/*
 * Fills NearViewHolder's nine view fields from a row's view and clears them again on unbind; it is
 * how ButterKnife.bind in the holder's constructor links each @BindView id to a real view.
 */
package com.lorraren.atloves.ui.friendList;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorraren.atloves.R;

public class NearViewHolder_ViewBinding implements Unbinder {
    private NearViewHolder target;

    /**
     * Each findRequiredViewAsType call throws if the id is absent from source or the view is not
     * of the given class, naming the field in the message.
     */
    public NearViewHolder_ViewBinding(NearViewHolder target, View source) {
        this.target = target;

        target.iNearPic = Utils.findRequiredViewAsType(source, R.id.i_near_pic, "field 'iNearPic'", RoundedImageView.class);
        target.iNearNick = Utils.findRequiredViewAsType(source, R.id.i_near_nick, "field 'iNearNick'", TextView.class);
        target.iNearMessage = Utils.findRequiredViewAsType(source, R.id.i_near_message, "field 'iNearMessage'", TextView.class);
        target.iNearDistance = Utils.findRequiredViewAsType(source, R.id.i_near_distance, "field 'iNearDistance'", TextView.class);
        target.iNearTalk = Utils.findRequiredViewAsType(source, R.id.i_near_talk, "field 'iNearTalk'", ImageView.class);
        target.iNearFavoriteIcon = Utils.findRequiredViewAsType(source, R.id.i_near_favorite_icon, "field 'iNearFavoriteIcon'", ImageView.class);
        target.iNearDate = Utils.findRequiredViewAsType(source, R.id.i_near_date1, "field 'iNearDate'", TextView.class);
        target.iNearFavoriteButton = Utils.findRequiredViewAsType(source, R.id.i_near_favorite_button, "field 'iNearFavoriteButton'", TextView.class);
        target.iNearFriendMemo = Utils.findRequiredViewAsType(source, R.id.i_near_friend_memo, "field 'iNearFriendMemo'", TextView.class);
    }

    /**
     * Allowed only once: target is cleared before the fields are nulled, so a second call finds
     * null and throws IllegalStateException.
     */
    @Override
    public void unbind() {
        NearViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iNearPic = null;
        target.iNearNick = null;
        target.iNearMessage = null;
        target.iNearDistance = null;
        target.iNearTalk = null;
        target.iNearFavoriteIcon = null;
        target.iNearDate = null;
        target.iNearFavoriteButton = null;
        target.iNearFriendMemo = null;
    }
}
