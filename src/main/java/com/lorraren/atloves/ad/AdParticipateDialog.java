/*
 * Builds a campaign detail dialog from an inflated layout and fills in the logo, name, reward
 * label and body from the campaign. show creates the AlertDialog and keeps it in a field that both
 * button handlers dismiss, so call show once per instance. For app flag "N" in any letter case,
 * the participate button is hidden and only cancel remains. For any other flag, participate closes
 * the dialog and then runs the listener given to show.
 */
package com.lorraren.atloves.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.koushikdutta.ion.Ion;
import com.lorraren.atloves.R;
import com.lorraren.atloves.ad.entity.CampaignEntity;

public class AdParticipateDialog {
    private static final String TAG = "AdParticipateDialog";

    private final Context context;
    private AlertDialog alertDialog;
    private final CampaignEntity campaignEntity;

    public AdParticipateDialog(Context context, CampaignEntity campaignEntity){
        this.context = context;
        this.campaignEntity = campaignEntity;
    }

    public void show(View.OnClickListener onClickParticipateButtonListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.d_ad_participate, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.d_ad_participate_icon);
        TextView titleView = (TextView) view.findViewById(R.id.d_ad_participate_title);
        TextView rewardView = (TextView) view.findViewById(R.id.d_ad_participate_reward);
        TextView bodyMessageView = (TextView) view.findViewById(R.id.d_ad_participate_body_message);
        FrameLayout cancelButton = (FrameLayout) view.findViewById(R.id.d_ad_participate_cancel_button);
        FrameLayout participateButton = (FrameLayout) view.findViewById(R.id.d_ad_participate_participate_button);

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(view);
        alertDialog = builder.create();
        alertDialog.setCancelable(true);
        // The back key closes the dialog, but a touch outside it does not.
        alertDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before its views are filled; the content is set on the already
        // visible dialog.
        alertDialog.show();

        if(!TextUtils.isEmpty(campaignEntity.getAppLogo())) {
            Ion.with(imageView)
                    .fitCenter()
                    .fadeIn(true)
                    .load(campaignEntity.getAppLogo());
        }
        else {
            imageView.setImageResource(R.drawable.ic_ad_empty);
        }

        titleView.setText(campaignEntity.getAppName());
        rewardView.setText(campaignEntity.getAppFlagName());
        bodyMessageView.setText(campaignEntity.getAppContent());

        cancelButton.setOnClickListener(v -> {
            alertDialog.dismiss();
        });

        // Compared here without regard to case, unlike the case-sensitive checks in the activity
        // and adapter.
        if(campaignEntity.getAppFlag().equalsIgnoreCase("N")) {
            participateButton.setVisibility(View.GONE);
            participateButton.setOnClickListener(null);

            rewardView.setBackgroundResource(R.drawable.bt_rounded_4_gray_light);
            rewardView.setTextColor(ContextCompat.getColor(context, R.color.text_dark));
            rewardView.setOnClickListener(null);
        } else {
            rewardView.setBackgroundResource(R.drawable.bt_rounded_4_red);
            rewardView.setTextColor(ContextCompat.getColor(context, android.R.color.white));

            participateButton.setOnClickListener(v -> {
                // The dialog is closed before the callback runs, so the store navigation starts
                // with it already gone; with a null listener the tap only closes it.
                alertDialog.dismiss();

                if (onClickParticipateButtonListener != null) {
                    onClickParticipateButtonListener.onClick(v);
                }
            });
        }
    }
}
