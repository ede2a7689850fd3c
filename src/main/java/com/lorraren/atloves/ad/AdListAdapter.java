/*
 * Backs the campaign ListView. It keeps its own list of campaign rows and draws each through a
 * view holder that loads the logo, the texts and a colored action button. It reads the
 * clicked-campaign list owned by the activity while binding, to relabel the button of a clicked
 * campaign whose app is now installed. Button taps go to the single registered
 * OnClickActionButtonListener. Callers fill it with cleanItems and addItem, then call
 * notifyDataSetChanged themselves, because addItem does not notify.
 */
package com.lorraren.atloves.ad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.koushikdutta.ion.Ion;
import com.lorraren.atloves.R;
import com.lorraren.atloves.ad.entity.AppInfo;
import com.lorraren.atloves.ad.entity.CampaignEntity;
import com.lorraren.atloves.ad.preference.AdPreference;

import java.util.ArrayList;
import java.util.List;

public class AdListAdapter extends BaseAdapter {
    /**
     * Final and created here, so the null checks in getCount and getView always find a list.
     */
    private final ArrayList<CampaignEntity> listItems = new ArrayList<>();
    private final Context context;
    /**
     * Owned and refilled by the activity; the adapter only reads it in bind.
     */
    private final List<AppInfo> adClickedCampaignList;

    private AdPreference adPreference;
    private OnClickActionButtonListener onClickActionButtonListener;

    public AdListAdapter(Context context, List<AppInfo> adClickedCampaignList) {
        this.context = context;
        this.adClickedCampaignList = adClickedCampaignList;
    }

    @Override
    public int getCount() {
        return listItems != null ? listItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the rows are reloaded.
        return position;
    }

    public void setOnClickActionButtonListener(OnClickActionButtonListener l) {
        onClickActionButtonListener = l;
    }

    public void cleanItems() {
        listItems.clear();
        notifyDataSetChanged();
    }

    public void addItem(CampaignEntity item) {
        listItems.add(item);
    }

    public void removeItem(CampaignEntity aItem) {
        removeItem(aItem.getCampaignIdx());
    }

    /**
     * Removes rows by campaign index without notifying; the caller must call notifyDataSetChanged.
     */
    public void removeItem(long campaignIdx) {
        for(int i =0; i < listItems.size(); i++) {
            if(listItems.get(i).getCampaignIdx() == campaignIdx) {
                listItems.remove(i);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdItemViewHolder holder;
        final View convertView_;

        // A new holder is inflated only when there is no recycled view; a recycled view brings
        // back its holder through the view tag.
        if (convertView == null) {
            // Create a new item view with its holder
            holder = new AdItemViewHolder(parent.getContext());
            convertView_ = holder.getParentView();
            convertView_.setTag(holder);
        } else {
            // Reuse the passed in view
            holder = (AdItemViewHolder) convertView.getTag();
            convertView_ = convertView;
        }

        // Guard so a position past the current rows returns the view without binding.
        if(listItems != null && position < listItems.size()) {
            CampaignEntity item = listItems.get(position);

            holder.bind(item);

            // bind already attaches a tap listener for every row; for use flag "Y" this replaces
            // it with one that forwards the same item.
            if (item.getUseFlag().equals("Y")) {
                holder.getActionView().setOnClickListener(view -> {
                    if (onClickActionButtonListener != null) {
                        onClickActionButtonListener.onClickActionButton(item);
                    }
                });
            }
        }

        return convertView_;
    }

    /**
     * Only NameNotFoundException means not installed here; any other exception is not caught.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            PackageInfo info = pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }

        return app_installed;
    }

    public interface OnClickActionButtonListener {
        public void onClickActionButton(CampaignEntity campaignEntity);
    }

    public class AdItemViewHolder {
        private final View parentView;
        private final ImageView imageView;
        private final TextView titleView;
        private final TextView descriptionView;
        private final TextView actionView;

        public AdItemViewHolder(Context context) {
            // Inflated without a parent, so the ListView assigns the row's layout params when it
            // adds the row.
            this.parentView = LayoutInflater.from(context).inflate(R.layout.i_ad, null);
            imageView = (ImageView) parentView.findViewById(R.id.i_ad_icon);
            titleView = (TextView) parentView.findViewById(R.id.i_ad_title);
            descriptionView = (TextView) parentView.findViewById(R.id.i_ad_description);
            actionView = (TextView) parentView.findViewById(R.id.i_ad_button);
        }
        
        public View getParentView() {
            return parentView;
        }

        public void bind(CampaignEntity campaignEntity) {
            if(TextUtils.isEmpty(campaignEntity.getAppLogo())) {
                imageView.setImageResource(R.drawable.ic_ad_empty);
            } else {
                Ion.with(imageView)
                        .fitCenter()
                        .fadeIn(true)
                        .load(campaignEntity.getAppLogo());
            }

            titleView.setText(campaignEntity.getAppName());
            descriptionView.setText(campaignEntity.getAppContent());
            actionView.setText(campaignEntity.getAppFlagName());
            
            actionView.setOnClickListener(view -> {
                if (onClickActionButtonListener != null) {
                    onClickActionButtonListener.onClickActionButton(campaignEntity);
                }
            });

            // Flag "Y" gets the red button. If the campaign is in the clicked list and its app is
            // installed, the label switches to the fixed confirm-install text when the flag name
            // has a P after its first character. Example: "100P" has P at index 3 and is
            // relabeled, while "P100" has P at index 0 and is not.
            if(campaignEntity.getAppFlag().equals("Y")) {
                actionView.setBackgroundResource(R.drawable.bt_rounded_4_red);
                actionView.setTextColor(ContextCompat.getColor(actionView.getContext(), android.R.color.white));

                if(adClickedCampaignList != null) {
                    for (AppInfo itemIndex : adClickedCampaignList) {
                        if (campaignEntity.getCampaignIdx() == itemIndex.getCampaignIdx()) {
                            if (appInstalledOrNot(campaignEntity.getAppPakageName())) {
                                if (campaignEntity.getAppFlagName().indexOf("P") > 0) {
                                    actionView.setText("설치확인");
                                }
                            }

                            break;
                        }
                    }
                }
            } else {
                // Any other flag, lower-case "y" included, gets the gray button with dark text.
                actionView.setBackgroundResource(R.drawable.bt_rounded_4_gray_light);
                actionView.setTextColor(ContextCompat.getColor(actionView.getContext(), R.color.text_dark));
            }
        }

        public TextView getActionView() {
            return actionView;
        }
    }
}
