// Stand-in for the wheel-menu library's WheelAdapter.
package kr.co.telviria.wheelmenuview;

import android.view.View;
import android.view.ViewGroup;

public abstract class WheelAdapter {
    public abstract int getCount();

    public abstract View getView(int position, ViewGroup parent);
}
