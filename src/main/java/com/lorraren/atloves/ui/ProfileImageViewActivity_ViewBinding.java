/*
 * Binds ProfileImageViewActivity's three view fields by resource ID, with findRequiredViewAsType
 * throwing when a view is missing or of the wrong type, and clears them again in unbind.
 */
package com.lorraren.atloves.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorraren.atloves.R;
import com.lorraren.atloves.ui.widget.HackyViewPager;

public class ProfileImageViewActivity_ViewBinding implements Unbinder {
  private ProfileImageViewActivity target;

  public ProfileImageViewActivity_ViewBinding(ProfileImageViewActivity target) {
    // Searches the window's decor view, so the layout must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  public ProfileImageViewActivity_ViewBinding(ProfileImageViewActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils
        .findRequiredViewAsType(source, R.id.a_profile_image_view_pager, "field 'mViewPager'",
            HackyViewPager.class);
    target.mProgressBar = Utils
        .findRequiredViewAsType(source, R.id.a_profile_image_view_progress, "field 'mProgressBar'",
            ProgressBar.class);
    target.aImageWithBottomCertify = Utils
        .findRequiredViewAsType(source, R.id.a_profile_image_view_certify, "field 'aImageWithBottomCertify'",
            LinearLayout.class);
  }

  @Override public void unbind() {
    ProfileImageViewActivity target = this.target;
    // A second unbind fails because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mProgressBar = null;
    target.aImageWithBottomCertify = null;
  }
}
