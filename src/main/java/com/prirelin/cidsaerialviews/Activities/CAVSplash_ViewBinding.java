/*
 * Attaches the nine view fields of a CAVSplash activity to views under a root view, and releases
 * them later. CAVSplash binds itself right after setContentView, so every id looked up here must
 * exist in the inflated splash layout. unbind nulls the same nine fields and its own target
 * reference, so each binding allows one unbind.
 */
package com.prirelin.cidsaerialviews.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prirelin.cidsaerialviews.R;

public class CAVSplash_ViewBinding implements Unbinder {
  private CAVSplash target;

  public CAVSplash_ViewBinding(CAVSplash target, View source) {
    this.target = target;

    // Lookups run in a different order from the fields in CAVSplash, which changes nothing since
    // each call stands alone. A missing id or a wrong view class throws, and the message names the
    // field.
    target.cav_splash = Utils.findRequiredViewAsType(source, R.id.cav_splash_image, "field 'cav_splash'", ImageView.class);
    target.copyright_container = Utils.findRequiredViewAsType(source, R.id.cav_copyright_notice_container, "field 'copyright_container'", LinearLayout.class);
    target.error_container = Utils.findRequiredViewAsType(source, R.id.cav_error_notice_container, "field 'error_container'", LinearLayout.class);
    target.splash_layout_container = Utils.findRequiredViewAsType(source, R.id.cav_splash_layout_center, "field 'splash_layout_container'", LinearLayout.class);
    target.cav_copyright_notice = Utils.findRequiredViewAsType(source, R.id.cav_copyright_notice, "field 'cav_copyright_notice'", TextView.class);
    target.cav_error_code = Utils.findRequiredViewAsType(source, R.id.cav_error_code, "field 'cav_error_code'", TextView.class);
    target.cav_error_notice_1 = Utils.findRequiredViewAsType(source, R.id.cav_error_notice_1, "field 'cav_error_notice_1'", TextView.class);
    target.cav_error_notice_2 = Utils.findRequiredViewAsType(source, R.id.cav_error_notice_2, "field 'cav_error_notice_2'", TextView.class);
    target.cav_version_text = Utils.findRequiredViewAsType(source, R.id.version_text, "field 'cav_version_text'", TextView.class);
  }

  @Override
  public void unbind() {
    CAVSplash target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // This is cleared before the fields are reset, so any later unbind hits the check above.
    this.target = null;

    target.cav_splash = null;
    target.copyright_container = null;
    target.error_container = null;
    target.splash_layout_container = null;
    target.cav_copyright_notice = null;
    target.cav_error_code = null;
    target.cav_error_notice_1 = null;
    target.cav_error_notice_2 = null;
    target.cav_version_text = null;
  }
}
