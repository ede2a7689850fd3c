/*
 * Connects the activity's annotated view fields and click handlers to its layout. The constructor
 * finds each required view under a root view, casts it to the field's type and stores it on the
 * activity. It also attaches debouncing click listeners that call the activity's handler methods.
 * unbind reverses all of this, clearing the fields and the listeners, and may run only once.
 */
package com.lorraren.atloves.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorraren.atloves.R;

public class AllTalkRegisterTalkActivity_ViewBinding implements Unbinder {
  private AllTalkRegisterTalkActivity target;

  /**
   * Views that carry click listeners are kept so unbind can detach them; views with no handler are
   * not kept.
   */
  private View image1View;
  private View uploadView;
  private View cancelView;
  private View registerView;

  public AllTalkRegisterTalkActivity_ViewBinding(AllTalkRegisterTalkActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public AllTalkRegisterTalkActivity_ViewBinding(final AllTalkRegisterTalkActivity target,
      View source) {
    this.target = target;

    View view;
    // Every lookup is required: a missing id or a view of the wrong type fails here with the
    // quoted field description, instead of leaving a null field.
    target.fRegisterTalkMessageCount = Utils.findRequiredViewAsType(source, R.id.f_register_talk_message_count, "field 'fRegisterTalkMessageCount'", TextView.class);
    target.fRegisterTalkMessage = Utils.findRequiredViewAsType(source, R.id.f_register_talk_message, "field 'fRegisterTalkMessage'", EditText.class);
    // The image view is bound both as a field and as a click source, and its click calls
    // onClickImageSlot1. The upload, cancel and register views below follow the same pattern.
    view = Utils.findRequiredView(source, R.id.f_register_talk_image1, "field 'fRegisterTalkImage1' and method 'onClickImageSlot1'");
    target.fRegisterTalkImage1 = Utils.castView(view, R.id.f_register_talk_image1, "field 'fRegisterTalkImage1'", ImageView.class);
    image1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImageSlot1();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_register_talk_upload_button, "field 'fRegisterTalkUploadButton' and method 'onClickUploadButton'");
    target.fRegisterTalkUploadButton = Utils.castView(view, R.id.f_register_talk_upload_button, "field 'fRegisterTalkUploadButton'", TextView.class);
    uploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUploadButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_register_talk_cancel, "field 'fRegisterTalkCancel' and method 'onClickCancelButton'");
    target.fRegisterTalkCancel = Utils.castView(view, R.id.f_register_talk_cancel, "field 'fRegisterTalkCancel'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancelButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_register_talk_register, "field 'fRegisterTalkRegister' and method 'onClickRegisterButton'");
    target.fRegisterTalkRegister = Utils.castView(view, R.id.f_register_talk_register, "field 'fRegisterTalkRegister'", Button.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRegisterButton();
      }
    });
    target.fRegisterTalkNick = Utils.findRequiredViewAsType(source, R.id.f_register_talk_nick, "field 'fRegisterTalkNick'", EditText.class);
  }

  @Override
  public void unbind() {
    AllTalkRegisterTalkActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fRegisterTalkMessageCount = null;
    target.fRegisterTalkMessage = null;
    target.fRegisterTalkImage1 = null;
    target.fRegisterTalkUploadButton = null;
    target.fRegisterTalkCancel = null;
    target.fRegisterTalkRegister = null;
    target.fRegisterTalkNick = null;

    // Removing the listeners stops these views from calling into the activity after unbinding.
    image1View.setOnClickListener(null);
    image1View = null;
    uploadView.setOnClickListener(null);
    uploadView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
