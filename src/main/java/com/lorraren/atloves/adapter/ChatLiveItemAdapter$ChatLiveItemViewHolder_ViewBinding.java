/*
 * Wires a ChatLiveItemViewHolder's nine view fields to the views with matching ids inside a row's
 * root view, and later clears them. The constructor looks up each id in source with
 * Utils.findRequiredViewAsType, which fails if the view is absent or of another type. It keeps the
 * holder so that unbind can reset the same fields. unbind can succeed only once per binding.
 */
package com.lorraren.atloves.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorraren.atloves.R;

public class ChatLiveItemAdapter$ChatLiveItemViewHolder_ViewBinding implements Unbinder {
  private ChatLiveItemAdapter.ChatLiveItemViewHolder target;

  /**
   * Every lookup is required: if a layout lacks any of these ids, or holds a different widget
   * class under one, binding stops at that field rather than leaving it null.
   */
  public ChatLiveItemAdapter$ChatLiveItemViewHolder_ViewBinding(
      ChatLiveItemAdapter.ChatLiveItemViewHolder target, View source) {
    this.target = target;

    target.iChatliveItemSectionName = Utils.findRequiredViewAsType(source, R.id.i_chatlive_item_section_name, "field 'iChatliveItemSectionName'", TextView.class);
    target.iChatliveItemImage = Utils.findRequiredViewAsType(source, R.id.i_chatlive_item_image, "field 'iChatliveItemImage'", ImageView.class);
    target.iChatliveItemName = Utils.findRequiredViewAsType(source, R.id.i_chatlive_item_name, "field 'iChatliveItemName'", TextView.class);
    target.iChatliveItemEffect = Utils.findRequiredViewAsType(source, R.id.i_chatlive_item_effect, "field 'iChatliveItemEffect'", TextView.class);
    target.iChatliveItemPoint = Utils.findRequiredViewAsType(source, R.id.i_chatlive_item_point, "field 'iChatliveItemPoint'", TextView.class);
    target.iChatliveItemApplyTime = Utils.findRequiredViewAsType(source, R.id.i_chatlive_item_apply_time, "field 'iChatliveItemApplyTime'", TextView.class);
    target.iChatliveItemButton = Utils.findRequiredViewAsType(source, R.id.i_chatlive_item_button_layout, "field 'iChatliveItemButton'", FrameLayout.class);
    target.iChatliveItemButtonText = Utils.findRequiredViewAsType(source, R.id.i_chatlive_item_button_text, "field 'iChatliveItemButtonText'", TextView.class);
    target.iChatliveItemLeftTime = Utils.findRequiredViewAsType(source, R.id.i_chatlive_item_left_time, "field 'iChatliveItemLeftTime'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatLiveItemAdapter.ChatLiveItemViewHolder target = this.target;
    // A second call to unbind ends here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the holder and its views can be
    // released once nothing else points to them.
    this.target = null;

    target.iChatliveItemSectionName = null;
    target.iChatliveItemImage = null;
    target.iChatliveItemName = null;
    target.iChatliveItemEffect = null;
    target.iChatliveItemPoint = null;
    target.iChatliveItemApplyTime = null;
    target.iChatliveItemButton = null;
    target.iChatliveItemButtonText = null;
    target.iChatliveItemLeftTime = null;
  }
}
