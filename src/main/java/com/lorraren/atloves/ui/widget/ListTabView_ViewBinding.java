/*
 * Connects a ListTabView to the views of its four menu tabs. The constructor looks up each tab's
 * text view, badge image and layout under a root view and stores them in the target's fields. It
 * also routes clicks on each layout to OnClickMenu1 through OnClickMenu4. These bindings stay in
 * place until unbind, which may run only once and clears them all.
 */
package com.lorraren.atloves.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorraren.atloves.R;

public final class ListTabView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value here means the bindings were already
   * cleared.
   */
  private ListTabView target;

  /**
   * Kept only so that unbind can remove the click listeners registered on the four layouts.
   */
  private View menuLayout1View;
  private View menuLayout2View;
  private View menuLayout3View;
  private View menuLayout4View;

  public ListTabView_ViewBinding(ListTabView target) {
    // Uses the ListTabView itself as the root to search, for when it directly contains the menu
    // views.
    this(target, target);
  }

  public ListTabView_ViewBinding(final ListTabView target, View source) {
    this.target = target;

    View view;
    // Optional lookups leave the field null when the id is absent under source, so ListTabView has
    // to cope with null text and badge views.
    target.fAllTalkMenuText1 = Utils.findOptionalViewAsType(source, R.id.f_all_talk_menu_1, "field 'fAllTalkMenuText1'", TextView.class);
    target.fAllTalkMenuNew1 = Utils.findOptionalViewAsType(source, R.id.f_all_talk_menu_new1, "field 'fAllTalkMenuNew1'", ImageView.class);
    // Required because a click method depends on it, so a missing layout makes binding fail here,
    // with an error naming OnClickMenu1.
    view = Utils.findRequiredView(source, R.id.f_all_talk_menu_layout1, "method 'OnClickMenu1'");
    // Fails if the view found under this id is not a RelativeLayout.
    target.fAllTalkMenuLayout1 = Utils.castView(view, R.id.f_all_talk_menu_layout1, "field 'fAllTalkMenuLayout1'", RelativeLayout.class);
    menuLayout1View = view;
    // The debouncing listener suppresses clicks that come too soon after an accepted one, so a
    // rapid double tap does not run OnClickMenu1 twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickMenu1();
      }
    });
    // Tabs 2 to 4 repeat the tab 1 pattern with their own ids and handlers.
    target.fAllTalkMenuNew2 = Utils.findOptionalViewAsType(source, R.id.f_all_talk_menu_new2, "field 'fAllTalkMenuNew2'", ImageView.class);
    target.fAllTalkMenuText2 = Utils.findOptionalViewAsType(source, R.id.f_all_talk_menu_2, "field 'fAllTalkMenuText2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.f_all_talk_menu_layout2, "method 'OnClickMenu2'");
    target.fAllTalkMenuLayout2 = Utils.castView(view, R.id.f_all_talk_menu_layout2, "field 'fAllTalkMenuLayout2'", RelativeLayout.class);
    menuLayout2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickMenu2();
      }
    });
    target.fAllTalkMenuNew3 = Utils.findOptionalViewAsType(source, R.id.f_all_talk_menu_new3, "field 'fAllTalkMenuNew3'", ImageView.class);
    target.fAllTalkMenuText3 = Utils.findOptionalViewAsType(source, R.id.f_all_talk_menu_3, "field 'fAllTalkMenuText3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.f_all_talk_menu_layout3, "method 'OnClickMenu3'");
    target.fAllTalkMenuLayout3 = Utils.castView(view, R.id.f_all_talk_menu_layout3, "field 'fAllTalkMenuLayout3'", RelativeLayout.class);
    menuLayout3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickMenu3();
      }
    });
    target.fAllTalkMenuNew4 = Utils.findOptionalViewAsType(source, R.id.f_all_talk_menu_new4, "field 'fAllTalkMenuNew4'", ImageView.class);
    target.fAllTalkMenuText4 = Utils.findOptionalViewAsType(source, R.id.f_all_talk_menu_4, "field 'fAllTalkMenuText4'", TextView.class);
    view = Utils.findRequiredView(source, R.id.f_all_talk_menu_layout4, "method 'OnClickMenu4'");
    target.fAllTalkMenuLayout4 = Utils.castView(view, R.id.f_all_talk_menu_layout4, "field 'fAllTalkMenuLayout4'", RelativeLayout.class);
    menuLayout4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickMenu4();
      }
    });
  }

  @Override
  public void unbind() {
    ListTabView target = this.target;
    // A second call to unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, code that reads these fields on the ListTabView sees null.
    target.fAllTalkMenuText1 = null;
    target.fAllTalkMenuNew1 = null;
    target.fAllTalkMenuLayout1 = null;
    target.fAllTalkMenuNew2 = null;
    target.fAllTalkMenuText2 = null;
    target.fAllTalkMenuLayout2 = null;
    target.fAllTalkMenuNew3 = null;
    target.fAllTalkMenuText3 = null;
    target.fAllTalkMenuLayout3 = null;
    target.fAllTalkMenuNew4 = null;
    target.fAllTalkMenuText4 = null;
    target.fAllTalkMenuLayout4 = null;

    // Removing each listener drops the reference that each layout holds back to target through its
    // anonymous listener.
    menuLayout1View.setOnClickListener(null);
    menuLayout1View = null;
    menuLayout2View.setOnClickListener(null);
    menuLayout2View = null;
    menuLayout3View.setOnClickListener(null);
    menuLayout3View = null;
    menuLayout4View.setOnClickListener(null);
    menuLayout4View = null;
  }
}
