/*
 * Feeds message box items to a RecyclerView, inflating one layout per row and binding each item
 * through MessageBoxViewHolder. Callers fill the list with clear, addItem and removeItem; these
 * change only the backing list, so the RecyclerView has to be notified separately. Tapping a row
 * passes the view, position and item to the OnItemClickListener. Tapping the row's delete button
 * first asks for confirmation in a dialog and then passes the same values to onItemDelete.
 */
package com.lorraren.atloves.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorraren.atloves.R;
import com.lorraren.atloves.data.MessageBoxItem;
import com.lorraren.atloves.ui.tabMessage.messageBox.MessageBoxViewHolder;

import java.util.ArrayList;

public class MessageBoxListAdapter extends RecyclerView.Adapter<MessageBoxViewHolder> {

    /**
     * The adapter owns this list and it is never replaced, so every change goes through the three
     * mutators below.
     */
    private final ArrayList<MessageBoxItem> messageBoxItems = new ArrayList<>();
    private final Context mContext;

    private final OnItemClickListener mOnItemClickListener;

    private int lastPosition = -1;

    public void clear() {
        this.messageBoxItems.clear();
    }

    public void addItem(MessageBoxItem item) {
        this.messageBoxItems.add(item);
    }

    public void removeItem(MessageBoxItem item) {
        this.messageBoxItems.remove(item);
    }

    public MessageBoxListAdapter(Context context, OnItemClickListener onItemClickListener) {
        mContext = context;
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MessageBoxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.i_message_box, parent, false);

        // The holder gets the adapter's context rather than the parent view's context.
        return new MessageBoxViewHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(final MessageBoxViewHolder holder, final int position) {
        final MessageBoxItem item = messageBoxItems.get(position);

        holder.setContent(item);

        // Both listeners are set again on every bind, so a reused holder reports its current item
        // and position instead of an earlier one.
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes row taps do nothing. The size check drops taps whose
                // captured position is no longer inside the list.
                if (mOnItemClickListener != null) {
                    if (position < messageBoxItems.size()) {
                        mOnItemClickListener.onItemClick(v, position, item);
                    }
                }
            }
        });

        holder.getDeleteButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the positive button goes on to delete; cancel just closes the dialog.
                new AlertDialog.Builder(mContext)
                        .setTitle(mContext.getString(R.string.text_delete))
                        .setMessage(mContext.getString(R.string.text_msg_delete_alert_msg))
                        .setPositiveButton(mContext.getString(R.string.text_delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                dialogInterface.dismiss();

                                // The adapter does not remove the item itself. The listener gets
                                // the clicked view, the position captured at bind time, and the
                                // item.
                                mOnItemClickListener.onItemDelete(view, position, item);
                            }
                        })
                        .setNegativeButton(mContext.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                dialogInterface.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return messageBoxItems.size();
    }

    private void setAnimation(View viewToAnimate, int position) {

        if (position > lastPosition) {

            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.abc_fade_in);
            viewToAnimate.startAnimation(animation);

            lastPosition = position;
        }
    }

    /**
     * The callback the adapter's owner implements; it is given once, in the constructor.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, MessageBoxItem messageBoxItem);

        void onItemDelete(View view, int position, MessageBoxItem messageBoxItem);
    }
}
