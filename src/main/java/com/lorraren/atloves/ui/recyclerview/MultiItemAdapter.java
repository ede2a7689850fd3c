/*
 * Holds an ordered list of rows, each pairing an item with a view-type code, and serves a
 * RecyclerView from it. The item count is the list size, the view type is read from the row at a
 * position, and binding passes that row's item to the holder's onBindView. Subclasses still create
 * the holders. None of the row methods call any notify method, so callers must report each change
 * to the adapter themselves.
 */
package com.lorraren.atloves.ui.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiItemAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private final List<Row<?>> mRows = new ArrayList<>();

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.onBindView(getItem(position));
    }

    public <ITEM> ITEM getItem(int position) {
        // The cast is unchecked, so ITEM becomes whatever type the caller assigns the result to. A
        // mismatch fails with ClassCastException at the caller, not here.
        return (ITEM) mRows.get(position).getItem();
    }
    public void addRow(int position, Row<?> row) {
        mRows.add(position, row);
    }
    public void addRow(Row<?> row) {
        mRows.add(row);
    }

    public void addRows(List<Row<?>> rows) {
        mRows.addAll(rows);
    }

    public void setRow(int position, Row<?> row) {
        mRows.set(position, row);
    }

    public void setRows(List<Row<?>> rows) {
        // Clearing first makes this a full replace rather than an append.
        clear();
        mRows.addAll(rows);
    }

    public void remove(int position){
        // Positions at or past the end are ignored: with 3 rows, position 3 gives 2 < 3 and
        // returns. A negative position still reaches the list and throws.
        if(getItemCount() - 1 < position){
            return;
        }

        mRows.remove(position);
    }
    public void remove(Row<?> row){
        mRows.remove(row);

    }

    public void clear() {
        mRows.clear();
    }

    @Override
    public int getItemCount() {
        return mRows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mRows.get(position).getItemViewType();
    }

    /**
     * An immutable pair of item and view-type code, built only through create because the
     * constructor is private.
     */
    public static class Row<ITEM> {
        private final ITEM item;
        private final int itemViewType;

        private Row(ITEM item, int itemViewType) {
            this.item = item;
            this.itemViewType = itemViewType;
        }

        public static <T> Row<T> create(T item, int itemViewType) {
            return new Row<>(item, itemViewType);
        }

        public ITEM getItem() {
            return item;
        }

        public int getItemViewType() {
            return itemViewType;
        }
    }
}
