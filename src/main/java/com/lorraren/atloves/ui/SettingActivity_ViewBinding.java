/*
 * Looks up the settings screen's views under a root view and stores them in SettingActivity's
 * fields. It also forwards the two alarm checkboxes' changes and five rows' clicks to the
 * activity's handler methods. The constructor does all of this at once. unbind reverses it: it
 * nulls the activity's fields, removes the listeners through views kept in this object's own
 * fields, and drops the target, which is how a second call is detected.
 */
package com.lorraren.atloves.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorraren.atloves.R;

/**
 * Binds SettingActivity's view fields and listeners from its layout.
 * unbind() undoes both and may run only once per instance.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled first thing in unbind, so null here means the bindings are
   * already cleared.
   */
  private SettingActivity target;

  /**
   * Each view7f0a00f* field holds a view that got a listener. unbind needs these references
   * because it nulls the activity's copies before it removes the listeners.
   */
  private View view7f0a00f1;

  private View view7f0a00f2;

  private View view7f0a00fa;

  private View view7f0a00f8;

  private View view7f0a00f7;

  private View view7f0a00f9;

  private View view7f0a00f6;

  /**
   * The root is the activity's window decor view, so this needs the content view already set.
   * Otherwise every required lookup below fails.
   */
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if the id is not under source or the view has another type. The
   * quoted text names the field, and the handler where there is one, for that error message.
   */
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    // Reused as a scratch slot for each view that gets both a field and a listener.
    View view;
    target.aSettingChatBgBlue = Utils.findRequiredViewAsType(source, R.id.a_setting_chat_bg_blue, "field 'aSettingChatBgBlue'", RadioButton.class);
    target.aSettingChatBgPink = Utils.findRequiredViewAsType(source, R.id.a_setting_chat_bg_pink, "field 'aSettingChatBgPink'", RadioButton.class);
    target.aSettingVoiceCallSwitch = Utils.findRequiredViewAsType(source, R.id.a_setting_voice_call, "field 'aSettingVoiceCallSwitch'", Switch.class);
    // Found once and then cast, so the field and the kept view7f0a00f1 are the same object the
    // listener is attached to.
    view = Utils.findRequiredView(source, R.id.a_setting_alarm_sound, "field 'aSettingAlarmSound' and method 'onCheckedPushSound'");
    target.aSettingAlarmSound = Utils.castView(view, R.id.a_setting_alarm_sound, "field 'aSettingAlarmSound'", CheckBox.class);
    view7f0a00f1 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Passes through the button and its new state. This also fires when the activity calls
        // setChecked in code, not only on a user tap.
        target.onCheckedPushSound(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.a_setting_alarm_vibration, "field 'aSettingAlarmVibration' and method 'onCheckedPushVibration'");
    target.aSettingAlarmVibration = Utils.castView(view, R.id.a_setting_alarm_vibration, "field 'aSettingAlarmVibration'", CheckBox.class);
    view7f0a00f2 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCheckedPushVibration(p0, p1);
      }
    });
    target.aSettingChatInvisibleImage = Utils.findRequiredViewAsType(source, R.id.a_setting_chat_invisible_image, "field 'aSettingChatInvisibleImage'", Switch.class);
    target.aSettingVersionText = Utils.findRequiredViewAsType(source, R.id.a_setting_version_text, "field 'aSettingVersionText'", TextView.class);
    target.aSettingVersionUpdate = Utils.findRequiredViewAsType(source, R.id.a_setting_version_update, "field 'aSettingVersionUpdate'", TextView.class);
    target.aSettingAlarmArrow = Utils.findRequiredViewAsType(source, R.id.a_setting_alarm_arrow, "field 'aSettingAlarmArrow'", ImageView.class);
    target.aSettingAlarmRadioGroup = Utils.findRequiredViewAsType(source, R.id.a_setting_alarm_radio_group, "field 'aSettingAlarmRadioGroup'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.a_setting_version_layout, "field 'aSettingVersionLayout' and method 'onClickVersionCheck'");
    target.aSettingVersionLayout = Utils.castView(view, R.id.a_setting_version_layout, "field 'aSettingVersionLayout'", LinearLayout.class);
    view7f0a00fa = view;
    // ButterKnife's debouncing listener drops a tap that comes before its shared re-enable runs on
    // the main thread, even a tap on another row. So quick double taps reach onClickVersionCheck
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVersionCheck(p0);
      }
    });
    target.aSettingAlarmLayout = Utils.findRequiredViewAsType(source, R.id.a_setting_alarm_layout, "field 'aSettingAlarmLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.a_setting_legal_private, "field 'aSettingLegalPrivate' and method 'onClickPrivate'");
    target.aSettingLegalPrivate = Utils.castView(view, R.id.a_setting_legal_private, "field 'aSettingLegalPrivate'", LinearLayout.class);
    view7f0a00f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPrivate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.a_setting_legal_location, "field 'aSettingLegalLocation' and method 'onClickLocation'");
    target.aSettingLegalLocation = Utils.castView(view, R.id.a_setting_legal_location, "field 'aSettingLegalLocation'", LinearLayout.class);
    view7f0a00f7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLocation(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.a_setting_legal_useful, "field 'aSettingLegalUseful' and method 'onClickUseful'");
    target.aSettingLegalUseful = Utils.castView(view, R.id.a_setting_legal_useful, "field 'aSettingLegalUseful'", LinearLayout.class);
    view7f0a00f9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUseful(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.a_setting_drop_out, "field 'aSettingDropOut' and method 'onClickDropOut'");
    target.aSettingDropOut = Utils.castView(view, R.id.a_setting_drop_out, "field 'aSettingDropOut'", LinearLayout.class);
    view7f0a00f6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDropOut(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind on the same instance ends here with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the activity from holding on to the view tree after unbind.
    target.aSettingChatBgBlue = null;
    target.aSettingChatBgPink = null;
    target.aSettingVoiceCallSwitch = null;
    target.aSettingAlarmSound = null;
    target.aSettingAlarmVibration = null;
    target.aSettingChatInvisibleImage = null;
    target.aSettingVersionText = null;
    target.aSettingVersionUpdate = null;
    target.aSettingAlarmArrow = null;
    target.aSettingAlarmRadioGroup = null;
    target.aSettingVersionLayout = null;
    target.aSettingAlarmLayout = null;
    target.aSettingLegalPrivate = null;
    target.aSettingLegalLocation = null;
    target.aSettingLegalUseful = null;
    target.aSettingDropOut = null;

    ((CompoundButton) view7f0a00f1).setOnCheckedChangeListener(null);
    // The cast mirrors the binding step, since the kept field is typed as plain View.
    view7f0a00f1 = null;
    ((CompoundButton) view7f0a00f2).setOnCheckedChangeListener(null);
    view7f0a00f2 = null;
    // Click rows need no cast, because setOnClickListener is defined on View.
    view7f0a00fa.setOnClickListener(null);
    view7f0a00fa = null;
    view7f0a00f8.setOnClickListener(null);
    view7f0a00f8 = null;
    view7f0a00f7.setOnClickListener(null);
    view7f0a00f7 = null;
    view7f0a00f9.setOnClickListener(null);
    view7f0a00f9 = null;
    view7f0a00f6.setOnClickListener(null);
    view7f0a00f6 = null;
  }
}
