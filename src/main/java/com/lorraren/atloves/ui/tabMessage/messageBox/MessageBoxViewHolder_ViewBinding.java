/*
 * Assigns each of the eight bound view fields of a MessageBoxViewHolder by finding its id under a
 * source view and checking its type, and sets them back to null in unbind. ButterKnife.bind(this,
 * itemView) in the holder leads here, so every one of these ids must exist in the row layout
 * passed as itemView.
 */
package com.lorraren.atloves.ui.tabMessage.messageBox;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorraren.atloves.R;

public class MessageBoxViewHolder_ViewBinding implements Unbinder {
    private MessageBoxViewHolder target;

    public MessageBoxViewHolder_ViewBinding(MessageBoxViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the given class, and the
        // quoted field name appears in that error message.
        target.iPrPic = Utils.findRequiredViewAsType(source, R.id.i_alltalk_main_pic, "field 'iPrPic'", RoundedImageView.class);
        target.iNoteNick = Utils.findRequiredViewAsType(source, R.id.i_note_nick, "field 'iNoteNick'", TextView.class);
        target.iNoteMessage = Utils.findRequiredViewAsType(source, R.id.i_note_message, "field 'iNoteMessage'", TextView.class);
        target.iNoteNew = Utils.findRequiredViewAsType(source, R.id.i_note_new, "field 'iNoteNew'", ImageView.class);
        target.iNoteGapTime = Utils.findRequiredViewAsType(source, R.id.i_note_gap_time, "field 'iNoteGapTime'", TextView.class);
        target.iNoteDistance = Utils.findRequiredViewAsType(source, R.id.i_note_distance, "field 'iNoteDistance'", TextView.class);
        target.iNoteDel = Utils.findRequiredViewAsType(source, R.id.i_note_del, "field 'iNoteDel'", ImageView.class);
        target.iNoteFavorite = Utils.findRequiredViewAsType(source, R.id.i_note_favorite, "field 'iNoteFavorite'", ImageView.class);
    }

    @Override
    public void unbind() {
        MessageBoxViewHolder target = this.target;
        // Unbinding works once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before the fields are cleared, so even a partial failure
        // below leaves this binding unusable.
        this.target = null;

        target.iPrPic = null;
        target.iNoteNick = null;
        target.iNoteMessage = null;
        target.iNoteNew = null;
        target.iNoteGapTime = null;
        target.iNoteDistance = null;
        target.iNoteDel = null;
        target.iNoteFavorite = null;
    }
}
