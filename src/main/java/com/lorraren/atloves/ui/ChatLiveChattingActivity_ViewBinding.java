/*
 * Connects ChatLiveChattingActivity's view fields to views found under a root view. It also routes
 * the input box's text changes and the send and photo buttons' clicks to the activity's handler
 * methods. The constructor fills every field and keeps the three views that carry listeners in
 * fields of its own; unbind undoes this, nulling the activity's fields and detaching each
 * listener. Each binding can be unbound once, and a second unbind throws.
 */
package com.lorraren.atloves.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorraren.atloves.R;
import com.lorraren.atloves.ui.widget.ChatAlertView;

/**
 * Binds ChatLiveChattingActivity's views, its two click handlers and its text watcher.
 */
public class ChatLiveChattingActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and from then on the binding counts as cleared.
   */
  private ChatLiveChattingActivity target;

  /**
   * The views that carry listeners are kept here so unbind can still detach them after the
   * activity's fields are nulled.
   */
  private View viewPhoto;

  private View viewSend;

  private TextView viewInput;

  private TextWatcher viewInputTextWatcher;

  public ChatLiveChattingActivity_ViewBinding(ChatLiveChattingActivity target) {
    // The root is the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ChatLiveChattingActivity_ViewBinding(final ChatLiveChattingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted string names the field in that message.
    target.aChatliveChatListview = Utils.findRequiredViewAsType(source, R.id.a_chatlive_chat_listview, "field 'aChatliveChatListview'", ListView.class);
    view = Utils.findRequiredView(source, R.id.a_chatlive_chat_bottom_input_edittext, "field 'aChatliveChatBottomInputEdittext' and method 'onTextChangedInputMessage'");
    target.aChatliveChatBottomInputEdittext = Utils.castView(view, R.id.a_chatlive_chat_bottom_input_edittext, "field 'aChatliveChatBottomInputEdittext'", EditText.class);
    // The same view serves as the activity field and as the watcher source. It is held as a
    // TextView because addTextChangedListener is declared there.
    viewInput = (TextView) view;
    // Only onTextChanged forwards, passing the text, start, replaced length and added length
    // unchanged; the other two callbacks do nothing.
    viewInputTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChangedInputMessage(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    viewInput.addTextChangedListener(viewInputTextWatcher);
    target.aChatliveChatBottomInputLegnth = Utils.findRequiredViewAsType(source, R.id.a_chatlive_chat_bottom_input_legnth, "field 'aChatliveChatBottomInputLegnth'", TextView.class);
    view = Utils.findRequiredView(source, R.id.a_chatlive_chat_bottom_input_send, "field 'aChatliveChatBottomInputSend' and method 'onClickSendMessage'");
    target.aChatliveChatBottomInputSend = Utils.castView(view, R.id.a_chatlive_chat_bottom_input_send, "field 'aChatliveChatBottomInputSend'", TextView.class);
    viewSend = view;
    // The debouncing listener ignores clicks until its reset, posted to the main thread, has run,
    // so taps that arrive before that reset do not reach onClickSendMessage.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSendMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.a_chatlive_chat_bottom_input_photo, "field 'aChatliveChatBottomInputPhoto' and method 'onClickInputPhotoDialog'");
    target.aChatliveChatBottomInputPhoto = Utils.castView(view, R.id.a_chatlive_chat_bottom_input_photo, "field 'aChatliveChatBottomInputPhoto'", ImageButton.class);
    viewPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInputPhotoDialog();
      }
    });
    target.aChatliveChatBottomInputSideLayout = Utils.findRequiredViewAsType(source, R.id.a_chatlive_chat_bottom_input_side_layout, "field 'aChatliveChatBottomInputSideLayout'", FrameLayout.class);
    target.aChatliveChatBottomInputLayout = Utils.findRequiredViewAsType(source, R.id.a_chatlive_chat_bottom_input_layout, "field 'aChatliveChatBottomInputLayout'", LinearLayout.class);
    target.aChatliveChatAlertLayout = Utils.findRequiredViewAsType(source, R.id.a_chatlive_chat_alert_layout, "field 'aChatliveChatAlertLayout'", ChatAlertView.class);
    target.aChatliveChatInputTempImageView = Utils.findRequiredViewAsType(source, R.id.a_chatlive_chat_bottom_input_temp_image_view, "field 'aChatliveChatInputTempImageView'", ImageView.class);
    target.aChatliveChatInputTempLayout = Utils.findRequiredViewAsType(source, R.id.a_chatlive_chat_bottom_input_temp_image_layout, "field 'aChatliveChatInputTempLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    ChatLiveChattingActivity target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aChatliveChatListview = null;
    target.aChatliveChatBottomInputEdittext = null;
    target.aChatliveChatBottomInputLegnth = null;
    target.aChatliveChatBottomInputSend = null;
    target.aChatliveChatBottomInputPhoto = null;
    target.aChatliveChatBottomInputSideLayout = null;
    target.aChatliveChatBottomInputLayout = null;
    target.aChatliveChatAlertLayout = null;
    target.aChatliveChatInputTempImageView = null;
    target.aChatliveChatInputTempLayout = null;

    // Listeners are removed through the stored views because the activity's fields no longer point
    // to them.
    viewInput.removeTextChangedListener(viewInputTextWatcher);
    viewInputTextWatcher = null;
    viewInput = null;
    viewSend.setOnClickListener(null);
    viewSend = null;
    viewPhoto.setOnClickListener(null);
    viewPhoto = null;
  }
}
