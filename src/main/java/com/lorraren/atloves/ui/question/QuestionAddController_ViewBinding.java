/*
 * Binds the QuestionAddController fields to views found by id under the given root, and routes
 * clicks on the done button, the type layout and the picture slot to the controller's click
 * methods. All binding happens in the constructor. unbind reverses it by clearing every field and
 * detaching each listener, and the three stored click views exist only so unbind can reach those
 * listeners.
 */
package com.lorraren.atloves.ui.question;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorraren.atloves.R;

public class QuestionAddController_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; a null value marks bindings as already cleared.
   */
  private QuestionAddController target;

  /**
   * Kept so unbind can detach this view's click listener; the constructor assigns it when the
   * listener is attached.
   */
  private View view7f0802cd;

  private View view7f0802d1;

  private View view7f0802d4;

  /**
   * Every lookup uses the required variants, which throw with the quoted field and method
   * description when an id is missing or the view has the wrong type. The layout must therefore
   * contain all thirteen ids.
   */
  public QuestionAddController_ViewBinding(final QuestionAddController target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.f_question_add_done, "field 'fQuestionAddDone' and method 'onClickQuestionAddDone'");
    target.fQuestionAddDone = Utils.castView(view, R.id.f_question_add_done, "field 'fQuestionAddDone'", TextView.class);
    view7f0802cd = view;
    // Clicks pass through DebouncingOnClickListener, which drops rapid repeat clicks, so a quick
    // double tap on done opens only one confirm dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuestionAddDone(p0);
      }
    });
    target.fQuestionAddNickText = Utils.findRequiredViewAsType(source, R.id.f_question_add_nick_text, "field 'fQuestionAddNickText'", TextView.class);
    target.fQuestionAddTypeText = Utils.findRequiredViewAsType(source, R.id.f_question_add_type_text, "field 'fQuestionAddTypeText'", TextView.class);
    target.fQuestionAddTypeSpinner = Utils.findRequiredViewAsType(source, R.id.f_question_add_type_spinner, "field 'fQuestionAddTypeSpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.f_question_add_type_layout, "field 'fQuestionAddTypeLayout' and method 'onClickQuestionType'");
    target.fQuestionAddTypeLayout = Utils.castView(view, R.id.f_question_add_type_layout, "field 'fQuestionAddTypeLayout'", FrameLayout.class);
    view7f0802d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuestionType(p0);
      }
    });
    target.fQuestionAddTitleEdit = Utils.findRequiredViewAsType(source, R.id.f_question_add_title_edit, "field 'fQuestionAddTitleEdit'", EditText.class);
    target.fQuestionAddContentEdit = Utils.findRequiredViewAsType(source, R.id.f_question_add_content_edit, "field 'fQuestionAddContentEdit'", EditText.class);
    target.fQuestionAddPictureAddButton = Utils.findRequiredViewAsType(source, R.id.f_question_add_picture_add_button, "field 'fQuestionAddPictureAddButton'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.f_question_add_picture_slot_view, "field 'fQuestionAddPictureSlotView' and method 'onClickQuestionPicture'");
    target.fQuestionAddPictureSlotView = Utils.castView(view, R.id.f_question_add_picture_slot_view, "field 'fQuestionAddPictureSlotView'", RoundedImageView.class);
    view7f0802d1 = view;
    // This listener drops the clicked view because onClickQuestionPicture takes no argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuestionPicture();
      }
    });
    target.aQuestionAddPictureLayout = Utils.findRequiredViewAsType(source, R.id.f_question_add_picture_layout, "field 'aQuestionAddPictureLayout'", LinearLayout.class);
    target.aQuestionScroll = Utils.findRequiredViewAsType(source, R.id.a_question_scroll, "field 'aQuestionScroll'", NestedScrollView.class);
    target.fQuestionAddTitleLength = Utils.findRequiredViewAsType(source, R.id.f_question_add_title_length, "field 'fQuestionAddTitleLength'", TextView.class);
    target.fQuestionAddContentLength = Utils.findRequiredViewAsType(source, R.id.f_question_add_content_length, "field 'fQuestionAddContentLength'", TextView.class);
  }

  @Override
  public void unbind() {
    QuestionAddController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fQuestionAddDone = null;
    target.fQuestionAddNickText = null;
    target.fQuestionAddTypeText = null;
    target.fQuestionAddTypeSpinner = null;
    target.fQuestionAddTypeLayout = null;
    target.fQuestionAddTitleEdit = null;
    target.fQuestionAddContentEdit = null;
    target.fQuestionAddPictureAddButton = null;
    target.fQuestionAddPictureSlotView = null;
    target.aQuestionAddPictureLayout = null;
    target.aQuestionScroll = null;
    target.fQuestionAddTitleLength = null;
    target.fQuestionAddContentLength = null;

    // Listeners are removed through the stored views because the matching target fields were just
    // set to null.
    view7f0802cd.setOnClickListener(null);
    view7f0802cd = null;
    view7f0802d4.setOnClickListener(null);
    view7f0802d4 = null;
    view7f0802d1.setOnClickListener(null);
    view7f0802d1 = null;
  }
}
