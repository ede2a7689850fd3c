/*
 * Wires a DefragRegisterActivity to its layout with ButterKnife. The constructor looks up twelve
 * views by resource id and stores them in the activity's fields. It also attaches debounced click
 * listeners to seven of those views, and each listener forwards to a handler method on the
 * activity. Each clickable view is kept in a viewSource field so unbind can detach its listener
 * later. unbind must run at most once after construction; it clears the activity's view fields and
 * listeners so the views no longer reach the activity.
 */
package com.lorraren.atloves.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorraren.atloves.R;

public class DefragRegisterActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, and that null also marks the binding as already
   * cleared.
   */
  private DefragRegisterActivity target;

  /**
   * Views that received click listeners, held so unbind can remove them; viewSource through
   * viewSource6 follow binding order: image slot, upload, cancel, register, female count, male
   * count, date.
   */
  private View viewSource;

  private View viewSource1;

  private View viewSource2;

  private View viewSource3;

  private View viewSource4;

  private View viewSource5;

  private View viewSource6;

  public DefragRegisterActivity_ViewBinding(DefragRegisterActivity target) {
    // Uses the window's decor view as the lookup root, so every id below must exist somewhere in
    // the activity's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  public DefragRegisterActivity_ViewBinding(final DefragRegisterActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is missing or the view has another type, quoting the
    // description in the message, so a layout mismatch fails at bind time instead of leaving a
    // null field.
    target.fRegisterTalkMessage = Utils.findRequiredViewAsType(source, R.id.f_register_defrag_message, "field 'fRegisterTalkMessage'", EditText.class);
    target.fRegisterTalkImageProgress = Utils.findRequiredViewAsType(source, R.id.f_register_defrag_upload_progress, "field 'fRegisterTalkImageProgress'", ProgressBar.class);
    // Views that are both fields and click targets are found once, cast into the field, and reused
    // as the listener host.
    view = Utils.findRequiredView(source, R.id.f_register_defrag_image1, "field 'fRegisterTalkImage1' and method 'onClickImageSlot1'");
    target.fRegisterTalkImage1 = Utils.castView(view, R.id.f_register_defrag_image1, "field 'fRegisterTalkImage1'", ImageView.class);
    viewSource = view;
    // The listener captures the final target parameter, not this.target, so it keeps the activity
    // reachable until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImageSlot1();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_register_defrag_upload_button, "field 'fRegisterTalkUploadButton' and method 'fRegisterTalkUploadButton'");
    target.fRegisterTalkUploadButton = Utils.castView(view, R.id.f_register_defrag_upload_button, "field 'fRegisterTalkUploadButton'", TextView.class);
    viewSource1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fRegisterTalkUploadButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_register_defrag_cancel, "field 'fRegisterTalkCancel' and method 'onClickCancelButton'");
    target.fRegisterTalkCancel = Utils.castView(view, R.id.f_register_defrag_cancel, "field 'fRegisterTalkCancel'", Button.class);
    viewSource2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancelButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_register_defrag_register, "field 'fRegisterTalkRegister' and method 'onClickRegisterButton'");
    target.fRegisterTalkRegister = Utils.castView(view, R.id.f_register_defrag_register, "field 'fRegisterTalkRegister'", Button.class);
    viewSource3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRegisterButton();
      }
    });
    target.fRegisterTalkNick = Utils.findRequiredViewAsType(source, R.id.f_register_defrag_nick, "field 'fRegisterTalkNick'", EditText.class);
    target.fRegisterDefragTitle = Utils.findRequiredViewAsType(source, R.id.f_register_defrag_title, "field 'fRegisterDefragTitle'", EditText.class);
    view = Utils.findRequiredView(source, R.id.a_register_defrag_humen_count_female, "field 'aRegisterDefragHumenCountFemale' and method 'onClickFemaleCount'");
    target.aRegisterDefragHumenCountFemale = Utils.castView(view, R.id.a_register_defrag_humen_count_female, "field 'aRegisterDefragHumenCountFemale'", TextView.class);
    viewSource4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFemaleCount();
      }
    });
    view = Utils.findRequiredView(source, R.id.a_register_defrag_humen_count_male, "field 'aRegisterDefragHumenCountMale' and method 'onClickMaleCount'");
    target.aRegisterDefragHumenCountMale = Utils.castView(view, R.id.a_register_defrag_humen_count_male, "field 'aRegisterDefragHumenCountMale'", TextView.class);
    viewSource5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMaleCount();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_register_defrag_date, "field 'fRegisterDefragDate' and method 'onClickExpireDate'");
    target.fRegisterDefragDate = Utils.castView(view, R.id.f_register_defrag_date, "field 'fRegisterDefragDate'", TextView.class);
    viewSource6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickExpireDate();
      }
    });
    target.rootTopbar = Utils.findRequiredViewAsType(source, R.id.root_topbar, "field 'rootTopbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    DefragRegisterActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding itself stops referencing the activity before the fields are
    // reset.
    this.target = null;

    target.fRegisterTalkMessage = null;
    target.fRegisterTalkImageProgress = null;
    target.fRegisterTalkImage1 = null;
    target.fRegisterTalkUploadButton = null;
    target.fRegisterTalkCancel = null;
    target.fRegisterTalkRegister = null;
    target.fRegisterTalkNick = null;
    target.fRegisterDefragTitle = null;
    target.aRegisterDefragHumenCountFemale = null;
    target.aRegisterDefragHumenCountMale = null;
    target.fRegisterDefragDate = null;
    target.rootTopbar = null;

    // Listeners are detached because each one still holds the captured activity even after
    // this.target is null.
    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource1.setOnClickListener(null);
    viewSource1 = null;
    viewSource2.setOnClickListener(null);
    viewSource2 = null;
    viewSource3.setOnClickListener(null);
    viewSource3 = null;
    viewSource4.setOnClickListener(null);
    viewSource4 = null;
    viewSource5.setOnClickListener(null);
    viewSource5 = null;
    viewSource6.setOnClickListener(null);
    viewSource6 = null;
  }
}
