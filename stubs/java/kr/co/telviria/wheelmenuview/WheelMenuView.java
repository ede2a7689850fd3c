// Stand-in for the wheel-menu library's WheelMenuView: the adapter's items on a circle, clockwise from the top; a tap reports its position.
package kr.co.telviria.wheelmenuview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

public class WheelMenuView extends FrameLayout {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener itemClickListener;

    public WheelMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(WheelAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            int position = i;
            View item = adapter.getView(i, this);
            item.setOnClickListener(v -> {
                if (itemClickListener != null) itemClickListener.onItemClick(v, position);
            });
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    // The wheel does not spin, so there is nothing to interpolate.
    public void setInterpolator(Interpolator interpolator) {
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        float cx = (right - left) / 2f;
        float cy = (bottom - top) / 2f;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            float radius = Math.max(0, Math.min(cx - w / 2f, cy - h / 2f));
            double angle = 2 * Math.PI * i / count - Math.PI / 2;
            int x = Math.round(cx + radius * (float) Math.cos(angle) - w / 2f);
            int y = Math.round(cy + radius * (float) Math.sin(angle) - h / 2f);
            child.layout(x, y, x + w, y + h);
        }
    }
}
