/*
 * A dismiss-once alert. It inflates its layout into itself and shows it, unless a stored
 * preference says it was dismissed. A tap or a three-second timer then fades it out, hides it and
 * saves the hide flag, so later instances start hidden. The isShown field stops show from
 * registering a second listener and timer on the same instance.
 */
package com.lorraren.atloves.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.lorraren.atloves.R;
import com.lorraren.atloves.preference.SettingPreference;

public class ChatAlertView extends LinearLayout {
    public ChatAlertView(Context context) {
        super(context);
        initView(context);
    }

    public ChatAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ChatAlertView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The stored value meaning the alert was dismissed; any other stored value lets it show.
     */
    private static final int FLAG_HIDE = 1;
    private View view;
    private Context context;
    private void initView(Context context) {
        // The context is stored before inflation because show, reached from here, returns early
        // while it is null.
        this.context = context;

        // With attachToRoot true, inflate returns the root, so view is this widget itself and
        // hiding it hides the whole alert.
        view = LayoutInflater.from(context).inflate(R.layout.v_chat_alert, this, true);

        final SettingPreference settingPreference = new SettingPreference(context);
        final int visibleFlag = settingPreference.getChatAlertVisibleFlag();
        if(visibleFlag == FLAG_HIDE) {
            view.setVisibility(View.GONE);
        } else {
            show();
        }
    }

    private boolean isShown = false;
    public void show() {
        if(context == null || view == null) return;

        if(isShown) return;
        isShown = true;

        view.setVisibility(View.VISIBLE);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDismiss(v, context);
            }
        });

        // A Handler made with no Looper uses the current thread's, so show must run on a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the dismiss if a tap already hid the view.
                if(view.getVisibility() == View.VISIBLE) {
                    viewDismiss(view, context);
                }
            }
        }, 3000);

    }

    private void viewDismiss(View view, Context context) {
        Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        view.startAnimation(anim);

        view.setVisibility(View.GONE);

        final SettingPreference settingPreference = new SettingPreference(context);
        // Later instances read this flag in initView and go straight to GONE.
        settingPreference.setChatAlertVisibleFlag(FLAG_HIDE);
    }
}
