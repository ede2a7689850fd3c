/*
 * Wires SendGroupMessageActivity's views and click handlers by hand in the ButterKnife style. The
 * constructor looks up each required view in the source view, assigns it to the activity's fields
 * and attaches debounced click listeners for cancel and send. unbind reverses all of this. The
 * one-argument constructor uses the window's decor view as the source, so it must run after the
 * layout is set.
 */
package com.lorraren.atloves.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorraren.atloves.R;
import com.lorraren.atloves.ui.widget.GetPointView;

public class SendGroupMessageActivity_ViewBinding implements Unbinder {
    private SendGroupMessageActivity target;

    /**
     * Kept only so that unbind can detach the click listeners from the same views.
     */
    private View viewCancel;
    private View viewSend;

    public SendGroupMessageActivity_ViewBinding(SendGroupMessageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SendGroupMessageActivity_ViewBinding(final SendGroupMessageActivity target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType throws if the id is missing or the view is not of the given
        // class; the quoted text names the field in that error.
        target.aSendGroupMessagePointNow = Utils.findRequiredViewAsType(source, R.id.a_send_group_message_getpoint, "field 'aSendGroupMessagePointNow'", GetPointView.class);

        View cancel = Utils.findRequiredView(source, R.id.a_send_group_message_bt_cancel, "field 'aSendGroupMessageBtCancel' and method 'onClickCancel'");
        target.aSendGroupMessageBtCancel = Utils.castView(cancel, R.id.a_send_group_message_bt_cancel, "field 'aSendGroupMessageBtCancel'", TextView.class);
        viewCancel = cancel;
        // ButterKnife's debouncing listener drops extra taps that arrive in quick succession, so a
        // double tap runs onClickCancel once.
        cancel.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCancel();
            }
        });

        View send = Utils.findRequiredView(source, R.id.a_send_group_message_bt_send, "field 'aSendGroupMessageBtSend' and method 'onClickSend'");
        target.aSendGroupMessageBtSend = Utils.castView(send, R.id.a_send_group_message_bt_send, "field 'aSendGroupMessageBtSend'", TextView.class);
        viewSend = send;
        // The same debouncing applies to send, so a double tap does not run onClickSend, and with
        // it the send dialog, twice.
        send.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSend();
            }
        });

        target.aSendGroupMessageSelectTargetSex = Utils.findRequiredViewAsType(source, R.id.a_send_group_message_select_target_sex, "field 'aSendGroupMessageSelectTargetSex'", RadioGroup.class);
        target.aSendGroupMessageSelectMode = Utils.findRequiredViewAsType(source, R.id.a_send_group_message_select_mode, "field 'aSendGroupMessageSelectMode'", RadioGroup.class);
        target.aSendGroupMessageSelectNearButton = Utils.findRequiredViewAsType(source, R.id.a_send_group_message_select_near, "field 'aSendGroupMessageSelectNearButton'", RadioButton.class);
        target.aSendGroupMessageSelectDateButton = Utils.findRequiredViewAsType(source, R.id.a_send_group_message_select_date, "field 'aSendGroupMessageSelectDateButton'", RadioButton.class);
    }

    @Override
    public void unbind() {
        SendGroupMessageActivity target = this.target;
        // A second unbind fails fast instead of nulling fields twice; target is cleared first so
        // that the check holds on any later call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.aSendGroupMessagePointNow = null;
        target.aSendGroupMessageBtCancel = null;
        target.aSendGroupMessageBtSend = null;
        target.aSendGroupMessageSelectTargetSex = null;
        target.aSendGroupMessageSelectMode = null;
        target.aSendGroupMessageSelectNearButton = null;
        target.aSendGroupMessageSelectDateButton = null;

        viewCancel.setOnClickListener(null);
        viewCancel = null;
        viewSend.setOnClickListener(null);
        viewSend = null;
    }
}
