/*
 * Links CAVTitleScreen's annotated view fields to the views under a given root. The constructor
 * looks up each id and casts it to the field's type, and fails with the field named if a view is
 * missing or has the wrong type. unbind then nulls every field, and nulling target lets it run
 * only once.
 */
package com.prirelin.cidsaerialviews.Activities;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prirelin.cidsaerialviews.R;

public class CAVTitleScreen_ViewBinding implements Unbinder {
  private CAVTitleScreen target;

  public CAVTitleScreen_ViewBinding(CAVTitleScreen target, View source) {
    this.target = target;

    // Each lookup names its field, so a layout without that id or with another view type reports
    // which field failed.
    target.flyBtn = Utils.findRequiredViewAsType(source, R.id.fly_button, "field 'flyBtn'", Button.class);
    target.creditsBtn = Utils.findRequiredViewAsType(source, R.id.credits_button, "field 'creditsBtn'", Button.class);
    target.optionBtn = Utils.findRequiredViewAsType(source, R.id.option_button, "field 'optionBtn'", Button.class);
    target.cav_surfaceview_container = Utils.findRequiredViewAsType(source, R.id.cav_main_activity_surfaceview_container, "field 'cav_surfaceview_container'", FrameLayout.class);
    target.fragmentDisplay = Utils.findRequiredViewAsType(source, R.id.cav_main_fragment_container, "field 'fragmentDisplay'", FrameLayout.class);
    target.moon_globe = Utils.findRequiredViewAsType(source, R.id.cav_moon_button, "field 'moon_globe'", ImageButton.class);
    target.overworld_globe = Utils.findRequiredViewAsType(source, R.id.cav_overworld_button, "field 'overworld_globe'", ImageButton.class);
    target.underworld_globe = Utils.findRequiredViewAsType(source, R.id.cav_underworld_button, "field 'underworld_globe'", ImageButton.class);
    target.cav_logo = Utils.findRequiredViewAsType(source, R.id.cav_logo, "field 'cav_logo'", ImageView.class);
    target.cid_sprite = Utils.findRequiredViewAsType(source, R.id.cav_main_cid, "field 'cid_sprite'", ImageView.class);
    target.mainActivityBottom = Utils.findRequiredViewAsType(source, R.id.cav_main_activity_bottom, "field 'mainActivityBottom'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CAVTitleScreen target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flyBtn = null;
    target.creditsBtn = null;
    target.optionBtn = null;
    target.cav_surfaceview_container = null;
    target.fragmentDisplay = null;
    target.moon_globe = null;
    target.overworld_globe = null;
    target.underworld_globe = null;
    target.cav_logo = null;
    target.cid_sprite = null;
    target.mainActivityBottom = null;
  }
}
