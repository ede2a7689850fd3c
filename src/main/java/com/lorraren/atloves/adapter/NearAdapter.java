/*
 * Feeds a RecyclerView with NearItem member entries, inflating one of two row layouts according to
 * viewMode and letting NearViewHolder render each item. The adapter's display flags (recent sort,
 * friend memo, favorite button, read-only, review mode) are pushed into the holder on every bind.
 * Taps on the talk and favorite buttons and long presses go to OnItemClickListener. Topic names
 * come from a service-code list fetched asynchronously during construction; when it arrives, the
 * whole list is rebound.
 */
package com.lorraren.atloves.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorraren.atloves.R;
import com.lorraren.atloves.data.NearItem;
import com.lorraren.atloves.data.ServiceCodeItem;
import com.lorraren.atloves.manager.BaseManager;
import com.lorraren.atloves.manager.ServiceCodeManager;
import com.lorraren.atloves.preference.SettingPreference;
import com.lorraren.atloves.ui.friendList.NearViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NearAdapter extends RecyclerView.Adapter<NearViewHolder> {
    private final Context mContext;


    private ArrayList<NearItem> alltalks = new ArrayList<>();
    private int lastPosition = -1;
    private final OnItemClickListener mOnItemClickListener;
    private int viewMode;
    private boolean isRecentSort = false;

    private boolean isShowFavofiteButton = false;

    /**
     * Read from SettingPreference in the constructor and passed to each holder's setContent.
     */
    private boolean isAppReviewMode = true;
    private boolean isOnlyRead = false;
    private boolean isShowFriendMemo = false;

    /**
     * Stays empty until getTopicList's callback fills it, so rows bound before then show an empty
     * topic.
     */
    private List<ServiceCodeItem> topicItems = new ArrayList<>();

    public NearAdapter(Context context, ArrayList<NearItem> alltalks, int viewMode, boolean isShowFavoriteButton, OnItemClickListener mOnItemClickListener) {

        this.mContext = context;
        this.alltalks = alltalks;
        this.mOnItemClickListener = mOnItemClickListener;
        this.viewMode = viewMode;

        setisShowFavofiteButton(isShowFavoriteButton);
        getTopicList();

        SettingPreference settingPreference = new SettingPreference(context);
        isAppReviewMode = settingPreference.isReviewMode();

    }

    /**
     * On success, copies the manager's topic list and rebinds every row so the topics appear; on
     * error nothing changes and the topics stay empty.
     */
    private void getTopicList() {
        ServiceCodeManager serviceCodeManager = new ServiceCodeManager();
        serviceCodeManager.getServiceCode(mContext, false, new BaseManager.CallBack() {
            @Override
            public void onComplete(Object object) {
                topicItems = ServiceCodeManager.getTopicItems();
                notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * Searches linearly by service code and returns the matching value, or an empty string when
     * the code is absent or the topics have not loaded yet.
     */
    private String getTopic(String code) {
        for (int i = 0; i < topicItems.size(); i++) {
            ServiceCodeItem serviceCodeItem = topicItems.get(i);

            if (serviceCodeItem.getServiceCode().equals(code)) {
                return serviceCodeItem.getServiceValue();
            }
        }
        return "";
    }

    /**
     * Affects only holders created afterwards in onCreateViewHolder, and triggers no refresh.
     */
    public void setViewMode(int nMode) {
        viewMode = nMode;
    }

    public void setisShowFavofiteButton(boolean aBoolean) {
        isShowFavofiteButton = aBoolean;
    }

    public void setRecentSort(boolean aBoolean) {
        isRecentSort = aBoolean;
        notifyDataSetChanged();
    }

    /**
     * Triggers no refresh; the favorite button follows the new value at the next bind.
     */
    public void setOnlyRead(boolean aBoolean) {
        isOnlyRead = aBoolean;
    }

    @Override
    public NearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        // viewMode 0 inflates the landscape row layout and 1 the portrait one; the mode is also
        // handed to the holder.
        if (viewMode == 0) {
            view = (LayoutInflater.from(parent.getContext()).inflate(R.layout.i_near_landscape, parent, false));
        } else if (viewMode == 1) {
            view = (LayoutInflater.from(parent.getContext()).inflate(R.layout.i_near_portrate, parent, false));
        }

        return new NearViewHolder(mContext, view, viewMode);
    }

    @Override
    public void onBindViewHolder(NearViewHolder nearViewHolder, int position) {
        final NearItem item = alltalks.get(position);
        nearViewHolder.setContent(item, position, isAppReviewMode, getTopic(item.getMemberTitle()));
        nearViewHolder.setShowFriendMemo(isShowFriendMemo);
        nearViewHolder.setRecentSort(isRecentSort);
        // The favorite button is enabled only when it is shown and the list is not read-only:
        // shown and not read-only gives true, while shown and read-only gives false.
        nearViewHolder.setInitFavoriteButton(isShowFavofiteButton && ! isOnlyRead);

        nearViewHolder.getTalkButton().setOnClickListener(view -> {

            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClickTalk(view, item);
            }
        });

        nearViewHolder.getFavoriteButton().setOnClickListener(view -> {

            if (mOnItemClickListener != null) {
                // Passes through the position captured when this row was bound.
                mOnItemClickListener.onClickFavorite(view, item, position);
            }
        });

        nearViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onLongClick(view, item, position);
                }
                // Returns true, so the long press is consumed even when no listener is set.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return alltalks.size();
    }

    public void setShowFriendMemo(boolean isFlag) {
        isShowFriendMemo = isFlag;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onClickTalk(View view, NearItem item);
        void onClickFavorite(View view, NearItem item, int position);
        void onLongClick(View view, NearItem item, int position);
    }
}
