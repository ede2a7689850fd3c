/*
 * Binds the purchase-point screen's views to fields on a PurchasePointActivity and routes their
 * clicks to its handler methods, using ButterKnife's generated-binding pattern. The constructor
 * looks up every view by id under one root view, casts it to the field's type and stores it on the
 * activity. For each clickable view it also attaches a debouncing listener and keeps the view in a
 * private field. unbind() later uses those fields to detach the listeners and clear the activity's
 * fields, and it may run only once per binding.
 */
package com.lorraren.atloves.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorraren.atloves.R;
import com.lorraren.atloves.ui.widget.GetPointView;

public class PurchasePointActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); unbind() sets it to null and uses that to reject a
   * second call.
   */
  private PurchasePointActivity target;

  /**
   * Each of these view fields holds a view that got a click listener. No other path reaches them,
   * and unbind() needs them to remove those listeners.
   */
  private View view7f090092;

  private View view7f090094;

  private View view7f090096;

  private View view7f090098;

  private View view7f09009a;

  private View view7f090103;

  private View view7f090093;

  private View view7f090126;

  private View view7f09010c;

  /**
   * Uses the window's decor view as the search root, so every id is looked up across the whole
   * window. The activity's content view must already be set, or the lookups fail.
   */
  public PurchasePointActivity_ViewBinding(PurchasePointActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required: a missing id or a view of the wrong class throws during
   * binding, so the activity never sees a half-filled set of fields. `target` is final because the
   * anonymous listeners capture it.
   */
  public PurchasePointActivity_ViewBinding(final PurchasePointActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent. castView then checks that the view is a
    // LinearLayout before assigning it. The description string only names the field and method in
    // the error message.
    view = Utils.findRequiredView(source, R.id.a_purchase_point_item_layout_1, "field 'aPurchasePointItemLayout1' and method 'onClickPurchaseItem'");
    target.aPurchasePointItemLayout1 = Utils.castView(view, R.id.a_purchase_point_item_layout_1, "field 'aPurchasePointItemLayout1'", LinearLayout.class);
    view7f090092 = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession, so a
    // double tap does not run the handler twice. The clicked view is passed through so the shared
    // handler can tell which of the five rows was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPurchaseItem(p0);
      }
    });
    // The second through fifth item rows repeat the first row's pattern, and all five share the
    // same handler, onClickPurchaseItem.
    view = Utils.findRequiredView(source, R.id.a_purchase_point_item_layout_2, "field 'aPurchasePointItemLayout2' and method 'onClickPurchaseItem'");
    target.aPurchasePointItemLayout2 = Utils.castView(view, R.id.a_purchase_point_item_layout_2, "field 'aPurchasePointItemLayout2'", LinearLayout.class);
    view7f090094 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPurchaseItem(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.a_purchase_point_item_layout_3, "field 'aPurchasePointItemLayout3' and method 'onClickPurchaseItem'");
    target.aPurchasePointItemLayout3 = Utils.castView(view, R.id.a_purchase_point_item_layout_3, "field 'aPurchasePointItemLayout3'", LinearLayout.class);
    view7f090096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPurchaseItem(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.a_purchase_point_item_layout_4, "field 'aPurchasePointItemLayout4' and method 'onClickPurchaseItem'");
    target.aPurchasePointItemLayout4 = Utils.castView(view, R.id.a_purchase_point_item_layout_4, "field 'aPurchasePointItemLayout4'", LinearLayout.class);
    view7f090098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPurchaseItem(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.a_purchase_point_item_layout_5, "field 'aPurchasePointItemLayout5' and method 'onClickPurchaseItem'");
    target.aPurchasePointItemLayout5 = Utils.castView(view, R.id.a_purchase_point_item_layout_5, "field 'aPurchasePointItemLayout5'", LinearLayout.class);
    view7f09009a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPurchaseItem(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the cast in one call. There is no listener, so
    // this view is not kept for unbind().
    target.aPurchasePointNowPoint = Utils.findRequiredViewAsType(source, R.id.a_purchase_point_getpointview, "field 'aPurchasePointNowPoint'", GetPointView.class);
    // Unlike the item rows, this handler and the ones below take no argument, because each is
    // bound to a single view.
    view = Utils.findRequiredView(source, R.id.a_purchase_point_purchase, "field 'aPurchasePointPurchase' and method 'onClickPurchase'");
    target.aPurchasePointPurchase = Utils.castView(view, R.id.a_purchase_point_purchase, "field 'aPurchasePointPurchase'", FrameLayout.class);
    view7f090103 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPurchase();
      }
    });
    view = Utils.findRequiredView(source, R.id.a_purchase_point_free_purchase, "field 'aPurchasePointFreePurchase' and method 'onClickPurchaseFree'");
    target.aPurchasePointFreePurchase = Utils.castView(view, R.id.a_purchase_point_free_purchase, "field 'aPurchasePointFreePurchase'", FrameLayout.class);
    view7f090093 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPurchaseFree();
      }
    });
    // The five radio buttons are bound as fields only. No listener is attached here, so any change
    // to their checked state has to be handled by the activity itself.
    target.aPurchasePointItem1 = Utils.findRequiredViewAsType(source, R.id.a_purchase_point_item_1, "field 'aPurchasePointItem1'", RadioButton.class);
    target.aPurchasePointItem2 = Utils.findRequiredViewAsType(source, R.id.a_purchase_point_item_2, "field 'aPurchasePointItem2'", RadioButton.class);
    target.aPurchasePointItem3 = Utils.findRequiredViewAsType(source, R.id.a_purchase_point_item_3, "field 'aPurchasePointItem3'", RadioButton.class);
    target.aPurchasePointItem4 = Utils.findRequiredViewAsType(source, R.id.a_purchase_point_item_4, "field 'aPurchasePointItem4'", RadioButton.class);
    target.aPurchasePointItem5 = Utils.findRequiredViewAsType(source, R.id.a_purchase_point_item_5, "field 'aPurchasePointItem5'", RadioButton.class);
    // An ImageView that is both stored on the activity and wired to the level-help handler.
    view = Utils.findRequiredView(source, R.id.a_purchase_point_level_help, "field 'aPurchasePointLevelHelp' and method 'onClickHelpPointLevel'");
    target.aPurchasePointLevelHelp = Utils.castView(view, R.id.a_purchase_point_level_help, "field 'aPurchasePointLevelHelp'", ImageView.class);
    view7f090126 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHelpPointLevel();
      }
    });
    target.aPurchasePointLevelState = Utils.findRequiredViewAsType(source, R.id.a_purchase_point_level_state, "field 'aPurchasePointLevelState'", TextView.class);
    target.aPurchasePointEvent = Utils.findRequiredViewAsType(source, R.id.a_purchase_point_event, "field 'aPurchasePointEvent'", TextView.class);
    target.aPurchaseLevelProgressLayout = Utils.findRequiredViewAsType(source, R.id.a_purchase_level_progress_layout, "field 'aPurchaseLevelProgressLayout'", FrameLayout.class);
    // Bound with plain findRequiredView and no cast, so the field receives whatever View class the
    // layout declares.
    target.aPurchaseLevelProgressCurrent = Utils.findRequiredView(source, R.id.a_purchase_level_progress_current, "field 'aPurchaseLevelProgressCurrent'");
    target.aPurchaseLevelProgressMessage = Utils.findRequiredViewAsType(source, R.id.a_purchase_level_progress_message, "field 'aPurchaseLevelProgressMessage'", TextView.class);
    target.aPurchaseLevelNextGiftMessage = Utils.findRequiredViewAsType(source, R.id.a_purchase_level_next_gift_message, "field 'aPurchaseLevelNextGiftMessage'", TextView.class);
    target.progressLayout = Utils.findRequiredViewAsType(source, R.id.a_purchase_point_loading, "field 'progressLayout'", FrameLayout.class);
    target.aPurchasePointPurchaseDefault = Utils.findRequiredViewAsType(source, R.id.a_purchase_point_purchase_default, "field 'aPurchasePointPurchaseDefault'", TextView.class);
    target.aPurchasePointPurchasePlusPercent = Utils.findRequiredViewAsType(source, R.id.a_purchase_point_purchase_plus_percent, "field 'aPurchasePointPurchasePlusPercent'", TextView.class);
    target.aPurchasePointPurchasePlus = Utils.findRequiredViewAsType(source, R.id.a_purchase_point_purchase_plus, "field 'aPurchasePointPurchasePlus'", TextView.class);
    target.aPurchasePointPurchaseLevel = Utils.findRequiredViewAsType(source, R.id.a_purchase_point_purchase_level, "field 'aPurchasePointPurchaseLevel'", TextView.class);
    target.aPurchasePointPurchaseTotal = Utils.findRequiredViewAsType(source, R.id.a_purchase_point_purchase_total, "field 'aPurchasePointPurchaseTotal'", TextView.class);
    // This view is only clicked, never stored on the activity, so the private field below is the
    // only reference to it.
    view = Utils.findRequiredView(source, R.id.v_get_point_box_point, "method 'onClickPointNow'");
    view7f09010c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPointNow();
      }
    });
  }

  @Override
  public void unbind() {
    // The check and the reset to null come before the clearing below, so a second unbind() fails
    // fast rather than running on cleared state.
    PurchasePointActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the view tree once the binding is
    // released.
    target.aPurchasePointItemLayout1 = null;
    target.aPurchasePointItemLayout2 = null;
    target.aPurchasePointItemLayout3 = null;
    target.aPurchasePointItemLayout4 = null;
    target.aPurchasePointItemLayout5 = null;
    target.aPurchasePointNowPoint = null;
    target.aPurchasePointPurchase = null;
    target.aPurchasePointFreePurchase = null;
    target.aPurchasePointItem1 = null;
    target.aPurchasePointItem2 = null;
    target.aPurchasePointItem3 = null;
    target.aPurchasePointItem4 = null;
    target.aPurchasePointItem5 = null;
    target.aPurchasePointLevelHelp = null;
    target.aPurchasePointLevelState = null;
    target.aPurchasePointEvent = null;
    target.aPurchaseLevelProgressLayout = null;
    target.aPurchaseLevelProgressCurrent = null;
    target.aPurchaseLevelProgressMessage = null;
    target.aPurchaseLevelNextGiftMessage = null;
    target.progressLayout = null;
    target.aPurchasePointPurchaseDefault = null;
    target.aPurchasePointPurchasePlusPercent = null;
    target.aPurchasePointPurchasePlus = null;
    target.aPurchasePointPurchaseLevel = null;
    target.aPurchasePointPurchaseTotal = null;

    // Each listener captured the activity. Clearing them stops these views from keeping the
    // activity reachable or calling into it after unbind().
    view7f090092.setOnClickListener(null);
    view7f090092 = null;
    view7f090094.setOnClickListener(null);
    view7f090094 = null;
    view7f090096.setOnClickListener(null);
    view7f090096 = null;
    view7f090098.setOnClickListener(null);
    view7f090098 = null;
    view7f09009a.setOnClickListener(null);
    view7f09009a = null;
    view7f090103.setOnClickListener(null);
    view7f090103 = null;
    view7f090093.setOnClickListener(null);
    view7f090093 = null;
    view7f090126.setOnClickListener(null);
    view7f090126 = null;
    view7f09010c.setOnClickListener(null);
    view7f09010c = null;
  }
}
