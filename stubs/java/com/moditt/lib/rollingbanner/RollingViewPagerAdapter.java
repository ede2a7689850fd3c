// Stand-in for the rolling-banner library's RollingViewPagerAdapter: one page per item, built by getView.
package com.moditt.lib.rollingbanner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public abstract class RollingViewPagerAdapter<T> extends PagerAdapter {
    protected final Context context;
    protected final ArrayList<T> itemList;

    public RollingViewPagerAdapter(Context context, ArrayList<T> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    public abstract View getView(int position, T item);

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position, itemList.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
