/*
 * Feeds a RecyclerView list of live chat items through HeaderRecyclerViewAdapter, with no header
 * or footer rows. Every row is inflated from one layout into a ChatLiveItemViewHolder, whose
 * fields ButterKnife binds. On each bind the holder fills in the text, icon, remaining time and
 * button art from the item at that position. The adapter then attaches a click handler that passes
 * the item to the caller's listener. The item list is shared with the caller by reference, and
 * section headings depend on the item before each row in that list.
 */
package com.lorraren.atloves.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.ImageManager;
import com.lorraren.atloves.data.ChatLive;
import com.lorraren.atloves.model.ChatLiveItemModel;
import com.lorraren.atloves.preference.PrefLogin;

import java.util.ArrayList;

public class ChatLiveItemAdapter extends HeaderRecyclerViewAdapter {
    public interface OnItemClickListener {
        void onItemClick(View view, ChatLive.Item item);
    }

    private final Context mContext;
    private final long loginMemberId;
    private final OnItemClickListener mOnItemClickListener;
    private ArrayList<ChatLive.Item> items = new ArrayList<>();
    private final int resColorBlue;
    private final int resColorRed;
    private int lastPosition = 0; // 아이템 등장 애니메이션을 한번만 하기 위해

    /**
     * data is stored without copying, so items added to or removed from the caller's list change
     * what the count and bind methods see.
     */
    public ChatLiveItemAdapter(Context context, ArrayList<ChatLive.Item> data, OnItemClickListener onItemClickListener) {
        this.mContext = context;
        this.items = data;
        this.mOnItemClickListener = onItemClickListener;
        PrefLogin prefLogin = new PrefLogin(mContext);
        loginMemberId = prefLogin.getLoginMemberIdx();
        resColorBlue = context.getResources().getColor(R.color.accent);
        resColorRed = context.getResources().getColor(R.color.primary);
    }



    /**
     * Header and footer are both switched off, so every row is a basic item; the header and footer
     * creators below return null and their binders do nothing.
     */
    @Override
    public boolean useHeader() {
        return false;
    }

    @Override
    public boolean useFooter() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerType) {
        return null;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int basicItemType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_chatlive_item, parent, false);
        return new ChatLiveItemViewHolder(mContext, v);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rawHolder, int basicItemPosition) {
        // basicItemPosition is used directly as the index into items, and setContent also reads
        // the item just before it to decide on section headings.
        final ChatLive.Item item = items.get(basicItemPosition);

        final ChatLiveItemViewHolder holder = (ChatLiveItemViewHolder) rawHolder;
        holder.setContent(item, basicItemPosition);

        // The listener is replaced on each bind, so a recycled holder's button reports the item it
        // now shows, not the one it held before; with a null listener a click does nothing.
        holder.iChatliveItemButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(v, item);
                        }
                    }
                });
    }

    @Override
    public int getBasicItemCount() {
        return items.size();
    }

    @Override
    public int getBasicItemType(int position) {
        // All rows share one view type, so every holder comes from onCreateBasicItemViewHolder and
        // the cast in onBindBasicItemView holds.
        return 0;
    }


    class ChatLiveItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.i_chatlive_item_section_name)
        TextView iChatliveItemSectionName;
        @BindView(R.id.i_chatlive_item_image)
        ImageView iChatliveItemImage;
        @BindView(R.id.i_chatlive_item_name)
        TextView iChatliveItemName;
        @BindView(R.id.i_chatlive_item_effect)
        TextView iChatliveItemEffect;
        @BindView(R.id.i_chatlive_item_point)
        TextView iChatliveItemPoint;
        @BindView(R.id.i_chatlive_item_apply_time)
        TextView iChatliveItemApplyTime;
        @BindView(R.id.i_chatlive_item_button_layout)
        FrameLayout iChatliveItemButton;
        @BindView(R.id.i_chatlive_item_button_text)
        TextView iChatliveItemButtonText;
        @BindView(R.id.i_chatlive_item_left_time)
        TextView iChatliveItemLeftTime;


        private final Context context;
        View view;


        ChatLiveItemViewHolder(Context context, View itemView) {
            super(itemView);

            this.context = context;
            this.view = itemView;
            ButterKnife.bind(this, itemView);
        }


        void setContent(ChatLive.Item item, int position) {
            // A heading shows on the first row and wherever PremiumFlag differs from the row
            // above: flags 1, 1, 0 give headings on rows 0 and 2. Both branches set visibility
            // because holders are recycled.
            if (position == 0 || (item.PremiumFlag != items.get(position - 1).PremiumFlag)) {
                iChatliveItemSectionName.setVisibility(View.VISIBLE);
                // Only flag 0 gets the normal heading text in white; any other value gets the
                // premium text.
                if (item.PremiumFlag == 0) {
                    iChatliveItemSectionName.setText(context.getString(R.string.text_item_normal));
                    iChatliveItemSectionName.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    iChatliveItemSectionName.setText(context.getString(R.string.text_item_premium));
                    iChatliveItemSectionName.setTextColor(Color.parseColor("#FFD88F"));
                }
            } else {
                iChatliveItemSectionName.setVisibility(View.GONE);
            }

            // An empty icon URL hides the image instead of leaving a recycled row's earlier
            // picture visible.
            if (!item.ItemIconUrl.isEmpty()) {
                iChatliveItemImage.setVisibility(View.VISIBLE);
                ImageManager.setImageUrl(iChatliveItemImage, item.ItemIconUrl, ImageManager.ImageType.THUMBNAIL);
            } else {
                iChatliveItemImage.setVisibility(View.GONE);
            }
            iChatliveItemName.setText(item.ItemName);
            iChatliveItemEffect.setText(item.ItemEffect);
            iChatliveItemPoint.setText(item.ItemPoint + context.getString(R.string.text_use_point));

            String leftTimeCourse = ChatLiveItemModel.getLeftTime(context, item.ItemMinuteTime);
            // ChatLiveItemModel turns ItemMinuteTime into a duration string, and a fixed string
            // resource is appended after it.
            iChatliveItemApplyTime.setText(leftTimeCourse + context.getString(R.string.text_item_apply3));

            // ItemEndtime is compared in whole seconds: with an end of 1000 and now at 400, 600
            // seconds go to getItemLeftTime. At zero or below the text is cleared, so a reused row
            // shows no stale countdown.
            long now = System.currentTimeMillis() / 1000L;
            long leftTime = item.ItemEndtime - now;
            if (leftTime > 0) {
                String itemLeftTime = ChatLiveItemModel.getItemLeftTime(context, leftTime);
                iChatliveItemLeftTime.setText(itemLeftTime);
            } else {
                iChatliveItemLeftTime.setText("");
            }

            // The button background is img_bt_live_item_yellow only when PremiumFlag is exactly 1,
            // and the green drawable otherwise.
            if (item.PremiumFlag == 1) {
                iChatliveItemButton.setBackgroundResource(R.drawable.img_bt_live_item_yellow);
            } else {
                iChatliveItemButton.setBackgroundResource(R.drawable.img_bt_live_item_green);
            }
        }
    }


    private void setAnimation(View viewToAnimate, int position)
    {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > lastPosition)
        {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.abc_fade_in);
            viewToAnimate.startAnimation(animation);
            lastPosition = position;
        }
    }
}
