/*
 * Shows the members of one defrag as RecyclerView rows of a single type, with no header or footer.
 * The adapter keeps the list passed in and an admin flag. Each bind hands the member at that
 * position to the row holder. Because the holder is an inner class, its setContent reads the
 * adapter's flag and item listener directly. Rows switch between a photo layout and an admin
 * layout with a block button. Tapping that button calls DefragmentManager.setBlockMember, and on
 * success posts an OnEventRefresh with code 51 on the default EventBus.
 */
package com.lorraren.atloves.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorraren.atloves.R;
import com.lorraren.atloves.constants.ImageManager;
import com.lorraren.atloves.data.DefragMember;
import com.lorraren.atloves.eventbus.OnEventRefresh;
import com.lorraren.atloves.manager.DefragmentManager;
import com.lorraren.atloves.preference.PrefLogin;
import com.lorraren.atloves.rest.model.RestDefrag;
import com.lorraren.atloves.ui.ImageViewActivity;
import com.lorraren.atloves.ui.ProfileDetailActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

public class DefragDetailMemberAdapter extends HeaderRecyclerViewAdapter {

    private final Context mContext;
    private final OnItemClickListener mOnItemClickListener;
    /**
     * The constructor replaces this with the caller's own list instance, so later changes the
     * caller makes show up after a notify call on this adapter.
     */
    private ArrayList<DefragMember> defragMembers = new ArrayList<>();
    private final long loginMemberId;
    private final int lastPosition = -1;
    private boolean hasAdminView = false;

    public DefragDetailMemberAdapter(Context context, ArrayList<DefragMember> memberList, OnItemClickListener onItemClickListener) {
        mContext = context;
        defragMembers = memberList;
        mOnItemClickListener = onItemClickListener;
        loginMemberId = new PrefLogin(mContext).getLoginMemberIdx();
    }

    /**
     * Switches every row between the admin and photo layouts. notifyDataSetChanged rebinds the
     * visible rows so each setContent reads the new value.
     */
    public void setAdminFlag(boolean flag) {
        hasAdminView = flag;
        notifyDataSetChanged();
    }
    /**
     * Headers and footers are switched off: the create hooks below return null and the bind hooks
     * do nothing.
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
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, so the RecyclerView attaches
        // the row itself. The holder gets the adapter's context, which the click handlers cast to
        // Activity.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_defrag_join_member, parent, false);
        DefragReplyViewHolder viewHolder = new DefragReplyViewHolder(mContext, v);
        return viewHolder;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        final DefragMember member = defragMembers.get(position);
        DefragReplyViewHolder memberHolder = (DefragReplyViewHolder) holder;
        memberHolder.setContent(member);
    }

    @Override
    public int getBasicItemCount() {
        return defragMembers.size();
    }

    @Override
    public int getBasicItemType(int position) {
        // Every row uses the same layout, so the type is always 0.
        return 0;
    }

    class DefragReplyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.i_defrag_join_member_parent_layout)
        LinearLayout iDefragJoinMemberParentLayout;
        @BindView(R.id.i_defrag_join_member_ic_admin)
        ImageView iDefragJoinMemberIcAdmin;
        @BindView(R.id.i_defrag_join_member_nickname)
        TextView iDefragJoinMemberNickname;
        @BindView(R.id.i_defrag_join_member_pic)
        RoundedImageView iDefragJoinMemberPic;
        @BindView(R.id.i_defrag_join_member_block)
        TextView iDefragJoinMemberBlock;

        private final Context context;
        private final int resColorFemale;
        private final int resColorMale;
        private final View view;

        DefragReplyViewHolder(Context context, View itemView) {
            super(itemView);

            this.context = context;
            this.view = itemView;

            resColorFemale = context.getResources().getColor(R.color.primary);
            resColorMale = context.getResources().getColor(R.color.accent);
            ButterKnife.bind(this, view);
        }

        /**
         * Sets visibility, text, colour and listeners on each call, because a reused holder still
         * carries the previous member's state. The admin icon is hidden in both modes.
         */
        void setContent(final DefragMember member) {

            if ( hasAdminView ) {
                iDefragJoinMemberIcAdmin.setVisibility(View.GONE);
                iDefragJoinMemberPic.setVisibility(View.GONE);
                iDefragJoinMemberBlock.setVisibility(View.VISIBLE);
            }
            else {
                iDefragJoinMemberIcAdmin.setVisibility(View.GONE);
                iDefragJoinMemberPic.setVisibility(View.VISIBLE);
                iDefragJoinMemberBlock.setVisibility(View.GONE);

                // getMemberPhoto must not return null, since isEmpty on null throws. An empty
                // string selects the placeholder drawable.
                String imgUrl = member.getMemberPhoto();
                if (!imgUrl.isEmpty()) {
                    ImageManager.setImageUrl(iDefragJoinMemberPic, imgUrl, ImageManager.ImageType.THUMBNAIL);
                    iDefragJoinMemberPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImageViewActivity.launcher((Activity) mContext, imgUrl);
                        }
                    });
                } else {
                    iDefragJoinMemberPic.setImageResource(R.drawable.img_textlist_no_img_female);
                    iDefragJoinMemberPic.setOnClickListener(null);
                }

                // This listener replaces the one the branch above attached. A tap opens the image
                // viewer when there is a URL, and otherwise the profile screen with the member's
                // id, nickname, age, distance and mobile token.
                iDefragJoinMemberPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!imgUrl.isEmpty()) {
                            ImageViewActivity.launcher((Activity) mContext, imgUrl);
                            return;
                        }

                        ProfileDetailActivity.launcher((Activity) context,
                                member.getMemberId(),
                                member.getMemberDefragNickname(),
                                member.getMemberAge(),
                                member.getDistance(),
                                member.getMobileToken());
                    }
                });
            }

            iDefragJoinMemberNickname.setText(member.getMemberDefragNickname());
            // A sex code equal to this literal gives the nickname and photo border the
            // resColorFemale colour (R.color.primary). Any other code gets resColorMale
            // (R.color.accent). A null code throws here.
            if (member.getMemberSexCode().equals("001001001")) {
                iDefragJoinMemberNickname.setTextColor(resColorFemale);
                iDefragJoinMemberPic.setBorderColor(resColorFemale);
            } else {
                iDefragJoinMemberNickname.setTextColor(resColorMale);
                iDefragJoinMemberPic.setBorderColor(resColorMale);
            }

            // The listener from the constructor is called with no null check, so it must be
            // non-null.
            iDefragJoinMemberParentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, member);
                }
            });

            // A host row never shows the block button, whatever the admin flag. For other rows,
            // blockFlag 0 shows the block text on red and any other value shows the unblock text
            // on dark gray.
            if ( member.getHostFlag() == 1 ) {
                iDefragJoinMemberBlock.setVisibility(View.GONE);
            }
            else {
                if (member.getBlockFlag() == 0) {
                    iDefragJoinMemberBlock.setText(context.getString(R.string.text_defrag_admin_block));
                    iDefragJoinMemberBlock.setBackgroundResource(R.drawable.bt_rounded_4_red);
                } else {
                    iDefragJoinMemberBlock.setText(context.getString(R.string.text_defrag_admin_unblock));
                    iDefragJoinMemberBlock.setBackgroundResource(R.drawable.bt_rounded_4_gray_dark);
                }
                iDefragJoinMemberBlock.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap builds a new DefragmentManager and sends the defrag index and
                        // member id. The row's label changes only on a later rebind with new data.
                        // Success posts OnEventRefresh(51), and a failure is only logged.
                        DefragmentManager defragmentManager = new DefragmentManager(context);
                        defragmentManager.setBlockMember(context, member.getDefragIdx(), member.getMemberId(), new Callback<RestDefrag.SetHidenResult>() {
                            @Override
                            public void success(RestDefrag.SetHidenResult setHidenResult, Response response) {
                                EventBus.getDefault().post(new OnEventRefresh(51));
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Timber.e(error);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Callback for row taps, given the tapped view and the member bound to that row.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, DefragMember defragTempMember);
    }
}
