/*
 * Wraps a subclass's plain list with an optional extra row before it and after it, translating
 * between adapter positions and the subclass's own positions. getItemCount, getItemViewType,
 * onCreateViewHolder and onBindViewHolder dispatch on the two reserved negative view types and
 * shift other positions by the header count, so subclasses implement only the header, footer and
 * basic-item hooks. useHeader and useFooter are asked on every call rather than cached.
 */
package com.lorraren.atloves.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list with an optional header row on top and footer row at the bottom. Subclasses see basic
 * item positions and types without the header; their view types must be 0 or more.
 */
public abstract class HeaderRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = -2;
    private static final int TYPE_FOOTER = -1;

    public abstract boolean useHeader();

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindHeaderView(RecyclerView.ViewHolder holder, int position);

    public abstract boolean useFooter();

    public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindFooterView(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

    public abstract int getBasicItemCount();

    public abstract int getBasicItemType(int position);

    private int headerCount() {
        return useHeader() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return headerCount() + getBasicItemCount() + (useFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (useHeader() && position == 0) {
            return TYPE_HEADER;
        }
        // Example: a header, 3 items and a footer give a count of 5; position 0 is the header, 4
        // is the footer, and 1 to 3 reach getBasicItemType as 0 to 2. With a footer, no header and
        // no items, position 0 is the footer.
        if (useFooter() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return getBasicItemType(position - headerCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        }
        if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        }
        return onCreateBasicItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type == TYPE_HEADER) {
            // Header and footer binds receive the raw adapter position; only basic items get the
            // shifted one.
            onBindHeaderView(holder, position);
        } else if (type == TYPE_FOOTER) {
            onBindFooterView(holder, position);
        } else {
            onBindBasicItemView(holder, position - headerCount());
        }
    }
}
