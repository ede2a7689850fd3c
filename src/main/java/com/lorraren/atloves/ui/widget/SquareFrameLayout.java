/*
 * Frame layout that measures itself with one measure spec for both width and height, so it gets
 * equal constraints in both directions. The constructors only pass their arguments through to
 * FrameLayout.
 */
package com.lorraren.atloves.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {

	public SquareFrameLayout(Context context) {
		super(context);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public SquareFrameLayout(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Compares the packed spec ints, mode bits included, and passes the numerically larger one
		// for both dimensions. On a tie, the width spec is used.
		if(widthMeasureSpec >= heightMeasureSpec){
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		}else{
			super.onMeasure(heightMeasureSpec, heightMeasureSpec);
		}
	}

}
