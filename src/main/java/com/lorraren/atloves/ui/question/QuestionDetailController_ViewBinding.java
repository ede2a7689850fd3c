/*
 * Connects and disconnects the nine view fields of QuestionDetailController. The constructor looks
 * up each field's view in the source hierarchy by its layout ID and casts it to the field type.
 * unbind nulls every field and drops the target, so the pair must run in that order and only once.
 */
package com.lorraren.atloves.ui.question;

import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorraren.atloves.R;

public class QuestionDetailController_ViewBinding implements Unbinder {
  private QuestionDetailController target;

  public QuestionDetailController_ViewBinding(QuestionDetailController target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the ID is missing or has another type. The quoted field
    // name appears in that error message.
    target.webView = Utils.findRequiredViewAsType(source, R.id.a_question_detail_webview, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.a_question_detail_progress, "field 'progressBar'", ProgressBar.class);
    target.answerNoText = Utils.findRequiredViewAsType(source, R.id.a_question_detail_answer_no_text, "field 'answerNoText'", TextView.class);
    target.questionTitle = Utils.findRequiredViewAsType(source, R.id.a_question_detail_question_title, "field 'questionTitle'", TextView.class);
    target.questionDate = Utils.findRequiredViewAsType(source, R.id.a_question_detail_question_date, "field 'questionDate'", TextView.class);
    target.questionContent = Utils.findRequiredViewAsType(source, R.id.a_question_detail_question_content, "field 'questionContent'", TextView.class);
    target.questionStatus = Utils.findRequiredViewAsType(source, R.id.a_question_detail_question_status, "field 'questionStatus'", TextView.class);
    target.questionImageScroll = Utils.findRequiredViewAsType(source, R.id.a_question_detail_question_image_scroll, "field 'questionImageScroll'", HorizontalScrollView.class);
    target.questionImageLayout = Utils.findRequiredViewAsType(source, R.id.a_question_detail_question_image_layout, "field 'questionImageLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    QuestionDetailController target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the controller from holding the old view hierarchy after its view
    // is destroyed.
    target.webView = null;
    target.progressBar = null;
    target.answerNoText = null;
    target.questionTitle = null;
    target.questionDate = null;
    target.questionContent = null;
    target.questionStatus = null;
    target.questionImageScroll = null;
    target.questionImageLayout = null;
  }
}
