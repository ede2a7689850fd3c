/*
 * A circular menu that turns with a finger drag. init inflates and binds the menu layout and sends
 * every touch on this view to a GestureDetector. On each scroll event, the touch point becomes a
 * clockwise angle around the layout centre. The shortest signed change from the last angle is
 * added to a running total, and two child views are rotated to that total. The two angle fields
 * outlive a single drag, so the first scroll of a new drag is measured from the last angle of the
 * previous one.
 */
package com.lorraren.atloves.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorraren.atloves.R;

public class ChatLiveWheelView extends FrameLayout {

    public ChatLiveWheelView(Context context) {
        super(context);
        init(context);
    }

    public ChatLiveWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatLiveWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ChatLiveWheelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    View view;

    private void init(Context context) {
        // The layout is inflated without a parent and then added, so the layout root's own layout
        // attributes are not applied.
        view = LayoutInflater.from(context).inflate(R.layout.v_chatlive_wheel, null, false);
        this.addView(view);
        // Binding against the inflated view must happen before any scroll, since onScroll uses the
        // bound fields.
        ButterKnife.bind(this, view);
        mGestureDetector = new GestureDetector(context, new CustomGestureDetector());
        mGestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        };

        setOnTouchListener(mGestureListener);
    }

    @BindView(R.id.f_all_chat_live_menu_layout)
    ImageView fAllChatLiveMenuLayout;
    @BindView(R.id.f_all_chat_live_menu_layout1)
    FrameLayout fAllChatLiveMenuLayout1;
    @BindView(R.id.f_all_chat_live_menu_layout2)
    FrameLayout fAllChatLiveMenuLayout2;
    @BindView(R.id.f_all_chat_live_menu_layout3)
    FrameLayout fAllChatLiveMenuLayout3;
    @BindView(R.id.f_all_chat_live_menu_layout4)
    FrameLayout fAllChatLiveMenuLayout4;
    @BindView(R.id.f_all_chat_live_menu_layout5)
    FrameLayout fAllChatLiveMenuLayout5;
    @BindView(R.id.f_all_chat_live_menu_layout6)
    FrameLayout fAllChatLiveMenuLayout6;

    GestureDetector mGestureDetector;
    View.OnTouchListener mGestureListener;
    /**
     * The running rotation in degrees. It is not wrapped, so it can grow past 360 or below 0 over
     * several turns.
     */
    int previousRotatedAngle = 0;
    /**
     * The last touch angle, on the 0 to 359 scale from calculateAngle; it starts at 0, which is
     * the top.
     */
    int previousCalculatedAngle = 0;

    // Angle of the touch point around the centre of the wheel
    private int calculateAngle(float pX, float pY) {
        int x = (int) pX;
        int y = (int) pY;
        // The centre uses integer division, so a width of 301 puts the centre at 150.
        double deltaX = x - (view.getWidth() / 2);
        double deltaY = y - (view.getHeight() / 2);
        double radians = Math.atan2(deltaY, deltaX);
        double angleDegrees = radians * 180 / Math.PI;
        // Maps the atan2 screen angle (y grows downward) to clockwise degrees from the top. For
        // example, up-right (-45) gives 45, straight below (90) gives 180, and up-left (-135)
        // gives 315. A value of exactly -90 matches no branch and keeps 270.
        int angle = 270;
        if (angleDegrees < 0 && angleDegrees < -90) {
            angle = 270 + (int) (angleDegrees + 180);
        } else if (angleDegrees < 0 && angleDegrees > -90) {
            angle = (int) (angleDegrees + 90);
        } else if (angleDegrees >= 0) {
            angle = (int) angleDegrees + 90;
        }

        return angle;
    }

    // Signed shortest turn from one angle to another, in the range -180 to 180
    private int angleDelta(int from, int to) {
        int d = to - from;
        // For example, going from 350 to 10 gives d = -340, which becomes 20, a small clockwise
        // turn across the top.
        if (d > 180) {
            d -= 360;
        } else if (d < -180) {
            d += 360;
        }
        return d;
    }

    public void rotate(float degreeStart, float degreeEnd, int duration) {
        // ABSOLUTE makes the pivot values pixel offsets, here the centre of the inflated layout.
        RotateAnimation r = new RotateAnimation(degreeStart, degreeEnd, Animation.ABSOLUTE, view.getWidth()/2, Animation.ABSOLUTE, view.getHeight()/2);
        r.setDuration(duration);
        r.setRepeatCount(0);
        r.initialize(0, 0, view.getWidth(), view.getHeight());
        setFocusable(true);
        setFocusableInTouchMode(true);
        r.startNow();
    }

    class CustomGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            Log.e("OnDown", "OnDown");
            // Returning true for the down event makes onTouch return true, so this view keeps
            // getting the move events that drive onScroll.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {

            try {

                // Only the current point e2 is used; the down event e1 is not needed because
                // angles are tracked from one event to the next.
                int calculatedAngle = calculateAngle(e2.getX(), e2.getY());


                if (previousRotatedAngle == 0) {
                    rotate(0, previousRotatedAngle + angleDelta(previousCalculatedAngle, calculatedAngle), 500);
                } else {
                    rotate(previousRotatedAngle, previousRotatedAngle + angleDelta(previousCalculatedAngle, calculatedAngle), 500);
                }
                // The running total follows the drag direction, taking the shortest turn across
                // the top. For example, going from 45 to 30 subtracts 15.
                previousRotatedAngle += angleDelta(previousCalculatedAngle, calculatedAngle);
                previousCalculatedAngle = calculatedAngle;
                Log.e("PRevi ", "" + calculatedAngle);
                // setRotation turns each child about its own pivot, which is its centre by
                // default. It sets the child to the absolute total rather than turning it by an
                // increment.
                fAllChatLiveMenuLayout.setRotation(previousRotatedAngle);
                fAllChatLiveMenuLayout2.setRotation(previousRotatedAngle);
                fAllChatLiveMenuLayout.invalidate();
                fAllChatLiveMenuLayout2.invalidate();
                invalidate();
            } catch (Exception e) {
            }

            // Returning false lets onTouch return false for move events, so the view's own
            // onTouchEvent also receives them.
            return false;
        }
    }
}
