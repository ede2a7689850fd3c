/*
 * Fills one message-box row from a MessageBoxItem. The constructor binds the views and looks up
 * two colours once. setContent then sets the photo, nickname, last message, new marker, time gap,
 * colours and favourite marker. Because a holder is reused for other items, setContent sets the
 * visibility of each optional view on every call instead of relying on the layout's defaults.
 */
package com.lorraren.atloves.ui.tabMessage.messageBox;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.ImageManager;
import com.lorraren.atloves.data.MessageBoxItem;
import com.lorraren.atloves.util.TimeUtils;

public class MessageBoxViewHolder extends RecyclerView.ViewHolder{

    @BindView(R.id.i_alltalk_main_pic)      RoundedImageView iPrPic;
    @BindView(R.id.i_note_nick)             TextView iNoteNick;
    @BindView(R.id.i_note_message)          TextView iNoteMessage;
    @BindView(R.id.i_note_new)              ImageView iNoteNew;
    @BindView(R.id.i_note_gap_time)         TextView iNoteGapTime;
    @BindView(R.id.i_note_distance)         TextView iNoteDistance;
    @BindView(R.id.i_note_del)              ImageView iNoteDel;
    @BindView(R.id.i_note_favorite)         ImageView iNoteFavorite;

    public MessageBoxViewHolder(Context context, View itemView) {
        super(itemView);
        // Binding must run before setContent, which reads every annotated field.
        ButterKnife.bind(this, itemView);

        this.context = context;
        this.view = itemView;

        resColorBlue = context.getResources().getColor(R.color.accent);
        resColorRed  = context.getResources().getColor(R.color.primary);
    }

    private final Context context;
    private final View view;
    private final int resColorBlue;
    private final int resColorRed;

    public void setContent(MessageBoxItem item) {
        // The photo is hidden first and shown again only when a URL is present, so a reused holder
        // does not keep the previous row's photo visible.
        iPrPic.setVisibility(View.GONE);

        final String url = item.getMemberPhoto();
        // A null photo URL throws here; an empty one leaves the photo hidden.
        if(!url.isEmpty()) {
            iPrPic.setVisibility(View.VISIBLE);
            ImageManager.setImageUrl(iPrPic, url, ImageManager.ImageType.THUMBNAIL);
        }

        iNoteNick.setText(item.getMemberNickNameWithAge(context, false));
        iNoteMessage.setText(item.getMessageLastContent());
        // A flag of 0 hides the new marker; any other value shows it.
        if(item.getNewFlag() == 0) {
            iNoteNew.setVisibility(View.GONE);
        } else {
            iNoteNew.setVisibility(View.VISIBLE);
        }
        iNoteGapTime.setText(TimeUtils.TimeGap(context, item.getUpdateDate()));
        iNoteDistance.setVisibility(View.GONE);

        String sexcode = item.getMemberSexCode();
        // Only these two codes set a colour. For any other code, the border and nickname keep
        // whatever colour the holder had from its last item.
        if(sexcode.equals("001001001")){
            iPrPic.setBorderColor(resColorRed);
            iNoteNick.setTextColor(resColorRed);
        } else if(sexcode.equals("001001002")){
            iPrPic.setBorderColor(resColorBlue);
            iNoteNick.setTextColor(resColorBlue);
        }

        // The delete button is hidden on every bind; getDeleteButton hands it to callers that may
        // show it or attach a listener.
        iNoteDel.setVisibility(View.GONE);
        if(item.getFriendFlag()){
            iNoteFavorite.setVisibility(View.VISIBLE);
        }else{
            iNoteFavorite.setVisibility(View.GONE);
        }
    }

    public View getView() {
        return view;
    }

    public View getDeleteButton() {
        return iNoteDel;
    }
}
