/*
 * Binds ReportActivity's six views to its fields and wires the send button and the reason row to
 * their click handlers. The clickable views are kept so that unbind() can remove their listeners,
 * and unbind() throws if it is called a second time.
 */
package com.lorraren.atloves.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorraren.atloves.R;

public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  private View view7f0900af;

  private View view7f0900b0;

  /**
   * Searches the whole window through the decor view, so it must run after the content view is
   * set.
   */
  public ReportActivity_ViewBinding(ReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReportActivity_ViewBinding(final ReportActivity target, View source) {
    this.target = target;

    View view;
    target.aReportOtherNick = Utils.findRequiredViewAsType(source, R.id.a_report_other_nick, "field 'aReportOtherNick'", TextView.class);
    target.aReportMessage = Utils.findRequiredViewAsType(source, R.id.a_report_message, "field 'aReportMessage'", EditText.class);
    // Required lookup plus a type check. A missing id or a view that is not a TextView throws
    // here. The debouncing listener drops rapid repeated taps on send.
    view = Utils.findRequiredView(source, R.id.a_report_send, "field 'aReportSend' and method 'onClickSend'");
    target.aReportSend = Utils.castView(view, R.id.a_report_send, "field 'aReportSend'", TextView.class);
    view7f0900af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSend();
      }
    });
    view = Utils.findRequiredView(source, R.id.a_report_type_layout, "field 'aReportTypeLayout' and method 'onClickShowTypeList'");
    target.aReportTypeLayout = Utils.castView(view, R.id.a_report_type_layout, "field 'aReportTypeLayout'", FrameLayout.class);
    view7f0900b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShowTypeList();
      }
    });
    // Plain field bindings with no listeners, so these views are not tracked for unbind().
    target.aReportTypeText = Utils.findRequiredViewAsType(source, R.id.a_report_type_text, "field 'aReportTypeText'", TextView.class);
    target.aReportAgree = Utils.findRequiredViewAsType(source, R.id.a_report_agree, "field 'aReportAgree'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ReportActivity target = this.target;
    // A null target means unbind() already ran; the reference is cleared before the fields are
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aReportOtherNick = null;
    target.aReportMessage = null;
    target.aReportSend = null;
    target.aReportTypeLayout = null;
    target.aReportTypeText = null;
    target.aReportAgree = null;

    // Removing the listeners releases the activity they captured, so the views no longer reach it
    // after unbind().
    view7f0900af.setOnClickListener(null);
    view7f0900af = null;
    view7f0900b0.setOnClickListener(null);
    view7f0900b0 = null;
  }
}
