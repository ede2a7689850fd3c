// Stand-in for the rolling-banner library's RollingBanner: a pager that moves to the next page every rolling delay.
package com.moditt.lib.rollingbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;

public class RollingBanner extends FrameLayout {
    private final ViewPager pager;
    private final PageIndicatorView indicator;
    private boolean enableRolling;
    private boolean flingAble = true;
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

    public RollingBanner(Context context) {
        this(context, null);
    }

    public RollingBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return flingAble && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return flingAble && super.onTouchEvent(ev);
            }
        };
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new PageIndicatorView(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setEnableRolling(boolean enableRolling) {
        this.enableRolling = enableRolling;
        schedule();
    }

    public void setEnableIndicator(boolean enableIndicator) {
        indicator.setVisibility(enableIndicator ? VISIBLE : GONE);
    }

    public void setRollingDelay(int rollingDelay) {
        this.rollingDelay = rollingDelay;
        schedule();
    }

    public void setFlingAble(boolean flingAble) {
        this.flingAble = flingAble;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    public void setAdapter(RollingViewPagerAdapter<?> adapter) {
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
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
