/*
 * Shows a list of question items in a RecyclerView through the header-aware base adapter, with the
 * header and the footer both turned off. onCreateBasicItemViewHolder inflates one row layout per
 * holder. onBindBasicItemView reads the item at the given position from the list passed to the
 * constructor, fills in its title, local date and status text, and forwards row clicks to the
 * supplied listener. The adapter keeps the caller's list reference, so the caller owns its
 * contents and any notifications when it changes.
 */
package com.lorraren.atloves.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorraren.atloves.R;
import com.lorraren.atloves.data.QuestionItem;
import com.lorraren.atloves.util.TimeUtils;

import java.util.ArrayList;

public class QuestionListAdapter extends HeaderRecyclerViewAdapter {

        private final Context mContext;
        private ArrayList<QuestionItem> messageBoxItems = new ArrayList<>();
        private final OnItemClickListener mOnItemClickListener;

        private final int lastPosition = -1;

        public QuestionListAdapter(final Context context, ArrayList<QuestionItem> messageBoxItems, final OnItemClickListener onItemClickListener) {
            this.mContext = context;
            this.messageBoxItems = messageBoxItems;
            this.mOnItemClickListener = onItemClickListener;
        }

        /**
         * OnItemClickListener
         */
        public interface OnItemClickListener {
            /**
             * Receives the tapped row view, the position captured when the row was bound, and the
             * item at that position.
             */
            void onItemClick(final View view, final int position, QuestionItem item);
        }

    /*
    item view holder settings
     */

        class QuestionListItemViewHolder extends RecyclerView.ViewHolder {
            private final Context context;
            private final TextView iQuestionTitleText;
            private final TextView iQuestionDateText;
            private final TextView iQuestionStatus;

            public QuestionListItemViewHolder(View view) {
                super(view);
                context = view.getContext();
                iQuestionTitleText = view.findViewById(R.id.i_question_title_text);
                iQuestionDateText = view.findViewById(R.id.i_question_date_text);
                iQuestionStatus = view.findViewById(R.id.i_question_status_text);
            }

            /**
             * 아이템 뷰를 채워주는 멤버함수
             */
            public void onBind(final QuestionItem item) {
                iQuestionTitleText.setText(item.getQuestionTitle());
                // regDate is multiplied by 1000L to turn seconds into milliseconds in long
                // arithmetic, so a value such as 1,700,000,000 becomes 1,700,000,000,000 without
                // int overflow.
                iQuestionDateText.setText(TimeUtils.convUtcToLocalString(item.getRegDate() * 1000L));
                iQuestionStatus.setText(item.getQuestionStatusDisplayText(context));
            }
    }


        @Override
        public boolean useHeader() {
            // Returning false here and in useFooter means no header or footer rows are created, so
            // the two header and footer builders below return null.
            return false;
        }

        @Override
        public boolean useFooter() {
            return false;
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
            // attachToRoot is false because the RecyclerView attaches the row itself; parent is
            // still passed so the layout params from the XML apply.
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_inquiry_list, parent, false);
            return new QuestionListItemViewHolder(view);
        }

        @Override
        public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public void onBindBasicItemView(RecyclerView.ViewHolder holder, final int position) {
            // The item is read once at bind time, and the click lambda below captures both it and
            // this position.
            final QuestionItem item = messageBoxItems.get(position);
            ((QuestionListItemViewHolder) holder).onBind(item);

            // OnClick event bind
            holder.itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    // Recycled or stale rows can keep a listener whose position is past the end of
                    // a list that has since shrunk, so the click is dropped in that case.
                    if (position < messageBoxItems.size())
                        mOnItemClickListener.onItemClick(v, position, item);
                }
            });
        }

        @Override
        public int getBasicItemCount() {
            return messageBoxItems.size();
        }

        @Override
        public int getBasicItemType(int position) {
            // All rows share one view type, so every holder is a QuestionListItemViewHolder and
            // the cast in onBindBasicItemView holds.
            return 0;
        }
    }
