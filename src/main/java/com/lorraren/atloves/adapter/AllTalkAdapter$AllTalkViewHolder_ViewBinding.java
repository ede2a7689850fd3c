/*
 * Binds each view field of AllTalkAdapter.AllTalkViewHolder to the view with the matching id
 * inside an item layout, and clears those fields again on unbind. ButterKnife.bind in the holder's
 * constructor finds this class through the holder's binary name plus _ViewBinding and calls the
 * two-argument constructor.
 */
package com.lorraren.atloves.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorraren.atloves.R;

public class AllTalkAdapter$AllTalkViewHolder_ViewBinding implements Unbinder {
  private AllTalkAdapter.AllTalkViewHolder target;

  public AllTalkAdapter$AllTalkViewHolder_ViewBinding(AllTalkAdapter.AllTalkViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches source by id and casts to the given type; the quoted field text is used
    // in the error raised when a required view is missing or has the wrong type, so both layouts
    // must contain every id.
    target.iPrParent = Utils.findRequiredViewAsType(source, R.id.i_alltalk_profile_parent, "field 'iPrParent'", LinearLayout.class);
    target.iPrPic = Utils.findRequiredViewAsType(source, R.id.i_alltalk_main_pic, "field 'iPrPic'", RoundedImageView.class);
    target.iPrTopic = Utils.findRequiredViewAsType(source, R.id.i_alltalk_topic, "field 'iPrTopic'", TextView.class);
    target.iPrGapTime = Utils.findRequiredViewAsType(source, R.id.i_alltalk_gap_time, "field 'iPrGapTime'", TextView.class);
    target.iPrNickAge = Utils.findRequiredViewAsType(source, R.id.i_alltalk_nick_age, "field 'iPrNickAge'", TextView.class);
    target.iPrDistance = Utils.findRequiredViewAsType(source, R.id.i_alltalk_distance, "field 'iPrDistance'", TextView.class);
    target.iAllTalkProfileImage = Utils.findRequiredViewAsType(source, R.id.i_alltalk_profile_image, "field 'iAllTalkProfileImage'", RoundedImageView.class);
    target.iPrWriteNote = Utils.findRequiredViewAsType(source, R.id.i_alltalk_write_note, "field 'iPrWriteNote'", ImageView.class);
  }

  @Override
  public void unbind() {
    AllTalkAdapter.AllTalkViewHolder target = this.target;
    // The target is cleared on the first call, so a second unbind fails here instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iPrParent = null;
    target.iPrPic = null;
    target.iPrTopic = null;
    target.iPrGapTime = null;
    target.iPrNickAge = null;
    target.iPrDistance = null;
    target.iAllTalkProfileImage = null;
    target.iPrWriteNote = null;
  }
}
