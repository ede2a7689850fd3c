// Stand-in for the rolling-banner library's RollingBanner: a pager that moves to the next page every rolling delay.
package com.moditt.lib.rollingbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class RollingBanner extends FrameLayout {
    private final ViewPager pager;
    private boolean enableRolling;
    private boolean smoothScroll;
    private int rollingDelay = 3000;

    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount(), smoothScroll);
            }
            schedule();
        }
    };

    public RollingBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEnableRolling(boolean enableRolling) {
        this.enableRolling = enableRolling;
        schedule();
    }

    public void setEnableIndicator(boolean enableIndicator) {
    }

    public void setRollingDelay(int rollingDelay) {
        this.rollingDelay = rollingDelay;
        schedule();
    }

    public void setFlingAble(boolean flingAble) {
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    public void setAdapter(RollingViewPagerAdapter<?> adapter) {
        pager.setAdapter(adapter);
        schedule();
    }

    private void schedule() {
        removeCallbacks(roll);
        if (enableRolling && isAttachedToWindow()) postDelayed(roll, rollingDelay);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(roll);
        super.onDetachedFromWindow();
    }
}
