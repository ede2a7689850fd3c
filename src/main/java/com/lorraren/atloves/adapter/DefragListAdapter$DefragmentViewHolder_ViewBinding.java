/*
 * Wires the eleven view fields of the defrag list row holder to views found by id in the row
 * layout, and clears them all on unbind. The constructor runs once per holder. unbind is allowed
 * once, after which every field is null.
 */
package com.lorraren.atloves.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorraren.atloves.R;

public class DefragListAdapter$DefragmentViewHolder_ViewBinding implements Unbinder {
  private DefragListAdapter.DefragmentViewHolder target;

  /**
   * Each lookup requires the id to be present in source and the view to be of the given class, and
   * fails with the quoted field name otherwise. The two RoundedImageView fields are the ones the
   * holder later gives border colours.
   */
  public DefragListAdapter$DefragmentViewHolder_ViewBinding(
      DefragListAdapter.DefragmentViewHolder target, View source) {
    this.target = target;

    target.iDefragPic = Utils.findRequiredViewAsType(source, R.id.i_defrag_pic, "field 'iDefragPic'", RoundedImageView.class);
    target.iDefragTopic = Utils.findRequiredViewAsType(source, R.id.i_defrag_topic, "field 'iDefragTopic'", TextView.class);
    target.iDefragGapTime = Utils.findRequiredViewAsType(source, R.id.i_defrag_gap_time, "field 'iDefragGapTime'", TextView.class);
    target.iDefragNickAge = Utils.findRequiredViewAsType(source, R.id.i_defrag_nick_age, "field 'iDefragNickAge'", TextView.class);
    target.iDefragDistance = Utils.findRequiredViewAsType(source, R.id.i_defrag_distance, "field 'iDefragDistance'", TextView.class);
    target.iDefragViewPic = Utils.findRequiredViewAsType(source, R.id.i_defrag_view_pic, "field 'iDefragViewPic'", RoundedImageView.class);
    target.iDefragWriteNote = Utils.findRequiredViewAsType(source, R.id.i_defrag_write_note, "field 'iDefragWriteNote'", ImageView.class);
    target.iDefragTitle = Utils.findRequiredViewAsType(source, R.id.i_defrag_title, "field 'iDefragTitle'", TextView.class);
    target.iDefragExpireDate = Utils.findRequiredViewAsType(source, R.id.i_defrag_expire_date, "field 'iDefragExpireDate'", TextView.class);
    target.iDefragLimitCntFemale = Utils.findRequiredViewAsType(source, R.id.i_defrag_limit_cnt_female, "field 'iDefragLimitCntFemale'", TextView.class);
    target.iDefragLimitCntMale = Utils.findRequiredViewAsType(source, R.id.i_defrag_limit_cnt_male, "field 'iDefragLimitCntMale'", TextView.class);
  }

  @Override
  public void unbind() {
    DefragListAdapter.DefragmentViewHolder target = this.target;
    // target is nulled before the fields are cleared, so a repeat call throws
    // IllegalStateException instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views.
    target.iDefragPic = null;
    target.iDefragTopic = null;
    target.iDefragGapTime = null;
    target.iDefragNickAge = null;
    target.iDefragDistance = null;
    target.iDefragViewPic = null;
    target.iDefragWriteNote = null;
    target.iDefragTitle = null;
    target.iDefragExpireDate = null;
    target.iDefragLimitCntFemale = null;
    target.iDefragLimitCntMale = null;
  }
}
