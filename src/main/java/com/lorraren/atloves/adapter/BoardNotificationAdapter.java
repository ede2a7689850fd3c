/*
 * Supplies rows for a list of board items, each showing the item's subject and registration date.
 * getView reuses a recycled row when one is passed in and keeps its holder in the view tag, so the
 * id lookups run only once per inflated row. It then writes the item's text through the holder.
 * The item list is the same object that is handed to the ArrayAdapter superclass.
 */
package com.lorraren.atloves.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorraren.atloves.R;
import com.lorraren.atloves.data.BoardItem;
import com.lorraren.atloves.util.TimeUtils;

import java.util.ArrayList;

public class BoardNotificationAdapter extends ArrayAdapter<BoardItem> {

    private final int resLayout;
    private final LayoutInflater inflater;
    private final Context context;
    private final ArrayList<BoardItem> items;

    public BoardNotificationAdapter(Context context, int resource, ArrayList<BoardItem> items) {
        super(context, resource, items);
        this.context = context;
        // The layout is fixed here; the resource argument is only handed to the superclass.
        this.resLayout = R.layout.i_simple_board;
        this.items = items;
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getSize() {
        // Returns 0 when the adapter was built with a null list.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        NoficViewHolder holder;
        if (view == null) {
            view = inflater.inflate(resLayout, parent, false);
            holder = new NoficViewHolder(view);
            view.setTag(holder);
        }
        else {
            holder = (NoficViewHolder)view.getTag();
        }

        holder.setContent(items.get(position));

        return view;
    }

    class NoficViewHolder {
        @BindView(R.id.i_simple_board_content) TextView iBoardNotifContent;
        @BindView(R.id.i_simple_board_date) TextView iBoardNotifDate;

        NoficViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void setContent(BoardItem detail) {

            iBoardNotifContent.setText(detail.getBoardSubject());
            // getRegDate is multiplied by 1000 before conversion, so it is read as seconds:
            // 1600000000 becomes 1600000000000 ms.
            iBoardNotifDate.setText(TimeUtils.convUtcToLocalString(TimeUtils.DEFAULT_FORMAT_DATE_DATE_DOT,detail.getRegDate() * 1000L));

        }
    }

}
