/*
 * Binds seven view fields of an ImageViewWithMessageActivity to views found by id under a root
 * view, then clears them in unbind. The constructor does every lookup at once, and the target
 * field remembers the activity so unbind knows what to clear; a second unbind throws.
 */
package com.lorraren.atloves.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorraren.atloves.R;
import com.lorraren.atloves.ui.widget.HackyViewPager;

public class ImageViewWithMessageActivity_ViewBinding implements Unbinder {
  private ImageViewWithMessageActivity target;

  public ImageViewWithMessageActivity_ViewBinding(ImageViewWithMessageActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public ImageViewWithMessageActivity_ViewBinding(ImageViewWithMessageActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class, with the
    // quoted field name in the message.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.a_image_with_msg_pager, "field 'mViewPager'", HackyViewPager.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.a_image_with_msg_progress, "field 'mProgressBar'", ProgressBar.class);
    target.aImageWithBottomCertify = Utils.findRequiredViewAsType(source, R.id.a_image_with_bottom_certify, "field 'aImageWithBottomCertify'", LinearLayout.class);
    target.mNickView = Utils.findRequiredViewAsType(source, R.id.a_image_with_msg_nick, "field 'mNickView'", TextView.class);
    target.mMessageView = Utils.findRequiredViewAsType(source, R.id.a_image_with_msg_message, "field 'mMessageView'", TextView.class);
    target.mSendView = Utils.findRequiredViewAsType(source, R.id.a_image_with_msg_send, "field 'mSendView'", ImageView.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.a_image_with_bottom_layout, "field 'mBottomLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ImageViewWithMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing makes any later unbind call hit the exception above.
    this.target = null;

    // After this the activity no longer holds references to these views.
    target.mViewPager = null;
    target.mProgressBar = null;
    target.aImageWithBottomCertify = null;
    target.mNickView = null;
    target.mMessageView = null;
    target.mSendView = null;
    target.mBottomLayout = null;
  }
}
