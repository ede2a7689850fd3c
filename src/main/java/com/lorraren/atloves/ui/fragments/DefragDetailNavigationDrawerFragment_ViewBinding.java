/*
 * Binds the drawer's member list views and its four admin menu items from the root view by id. It
 * wires each menu item's click to the matching fragment method through a debouncing listener, and
 * keeps each clickable view in its own field so unbind can remove that listener. unbind clears
 * every bound field and listener; a second call throws IllegalStateException.
 */
package com.lorraren.atloves.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorraren.atloves.R;

public class DefragDetailNavigationDrawerFragment_ViewBinding implements Unbinder {
  private DefragDetailNavigationDrawerFragment target;

  /**
   * Views for the re-register, hide, edit and delete items, in that order, kept so unbind can
   * clear their click listeners.
   */
  private View view7f08026e;
  private View view7f08026d;
  private View view7f08026c;
  private View view7f08026b;

  public DefragDetailNavigationDrawerFragment_ViewBinding(
    final DefragDetailNavigationDrawerFragment target, View source) {
    this.target = target;

    // Reused for each clickable item: it is found as a plain view, cast into the typed field, and
    // then given its click listener.
    View view;
    target.fNavigationDrawerMemberListAdmin = Utils.findRequiredViewAsType(source, R.id.f_navigation_drawer_member_list_admin, "field 'fNavigationDrawerMemberListAdmin'", LinearLayout.class);
    target.fNavigationDrawerMemberListText = Utils.findRequiredViewAsType(source, R.id.f_navigation_drawer_member_list_text, "field 'fNavigationDrawerMemberListText'", TextView.class);
    target.mDrawerListView = Utils.findRequiredViewAsType(source, R.id.f_navigation_drawer_member_listview, "field 'mDrawerListView'", RecyclerView.class);
    target.fNavigationDrawerMemberProgress = Utils.findRequiredViewAsType(source, R.id.f_navigation_drawer_member_progress, "field 'fNavigationDrawerMemberProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.f_navigation_admin_menu_reregiste, "field 'fNavigationAdminMenuReregiste' and method 'onClickReregiste'");
    target.fNavigationAdminMenuReregiste = Utils.castView(view, R.id.f_navigation_admin_menu_reregiste, "field 'fNavigationAdminMenuReregiste'", TextView.class);
    view7f08026e = view;
    // The debouncing listener drops clicks that come right after one already being handled, so one
    // tap leads to one call such as onDefragReRegister on the host.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReregiste();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_navigation_admin_menu_hide, "field 'fNavigationAdminMenuHide' and method 'onClickHide'");
    target.fNavigationAdminMenuHide = Utils.castView(view, R.id.f_navigation_admin_menu_hide, "field 'fNavigationAdminMenuHide'", TextView.class);
    view7f08026d = view;
    // Same pattern for the hide item, which ends in the host's onDefragHide.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHide();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_navigation_admin_menu_edit, "field 'fNavigationAdminMenuEdit' and method 'onClickEdit'");
    target.fNavigationAdminMenuEdit = Utils.castView(view, R.id.f_navigation_admin_menu_edit, "field 'fNavigationAdminMenuEdit'", TextView.class);
    view7f08026c = view;
    // Same pattern for the edit item, which ends in the host's onDefragEdit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.f_navigation_admin_menu_del, "field 'fNavigationAdminMenuDel' and method 'onClickDel'");
    target.fNavigationAdminMenuDel = Utils.castView(view, R.id.f_navigation_admin_menu_del, "field 'fNavigationAdminMenuDel'", TextView.class);
    view7f08026b = view;
    // Same pattern for the delete item, which ends in the host's onDefragDelete.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDel();
      }
    });
  }

  @Override
  public void unbind() {
    DefragDetailNavigationDrawerFragment target = this.target;
    // Clearing target first makes any later call stop here instead of touching a fragment whose
    // fields are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound view field, so the fragment no longer holds views from the released
    // layout.
    target.fNavigationDrawerMemberListAdmin = null;
    target.fNavigationDrawerMemberListText = null;
    target.mDrawerListView = null;
    target.fNavigationDrawerMemberProgress = null;
    target.fNavigationAdminMenuReregiste = null;
    target.fNavigationAdminMenuHide = null;
    target.fNavigationAdminMenuEdit = null;
    target.fNavigationAdminMenuDel = null;

    // Removing the listeners stops the views from calling into the fragment after unbind.
    view7f08026e.setOnClickListener(null);
    view7f08026e = null;
    view7f08026d.setOnClickListener(null);
    view7f08026d = null;
    view7f08026c.setOnClickListener(null);
    view7f08026c = null;
    view7f08026b.setOnClickListener(null);
    view7f08026b = null;
  }
}
