/*
 * Wires the view fields of a CAVOptions screen to views found by resource id under a given root
 * view, and clears them again on unbind. The constructor fills two ImageView and nine TextView
 * fields of the target. unbind nulls those same eleven fields and drops its own reference to the
 * target, so each binding can be unbound only once.
 */
package com.prirelin.cidsaerialviews.Activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prirelin.cidsaerialviews.R;

public class CAVOptions_ViewBinding implements Unbinder {
  /**
   * Held until unbind runs; a null value marks the binding as already cleared.
   */
  private CAVOptions target;

  public CAVOptions_ViewBinding(CAVOptions target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent under source or the
    // view is not of the requested class, so a layout missing any of these ids stops construction.
    target.graphicsIcon = Utils.findRequiredViewAsType(source, R.id.cav_options_resolution_icon, "field 'graphicsIcon'", ImageView.class);
    target.returnIcon = Utils.findRequiredViewAsType(source, R.id.cav_options_return_icon, "field 'returnIcon'", ImageView.class);
    target.cid_text = Utils.findRequiredViewAsType(source, R.id.cav_option_cid_text, "field 'cid_text'", TextView.class);
    target.destination_text = Utils.findRequiredViewAsType(source, R.id.cav_options_destination_text, "field 'destination_text'", TextView.class);
    target.language_text = Utils.findRequiredViewAsType(source, R.id.cav_options_language_text, "field 'language_text'", TextView.class);
    target.label_text = Utils.findRequiredViewAsType(source, R.id.cav_options_label_text, "field 'label_text'", TextView.class);
    target.music_text = Utils.findRequiredViewAsType(source, R.id.cav_options_music_text, "field 'music_text'", TextView.class);
    target.graphics_text = Utils.findRequiredViewAsType(source, R.id.cav_options_resolution_text, "field 'graphics_text'", TextView.class);
    target.reporting_text = Utils.findRequiredViewAsType(source, R.id.cav_options_reporting_text, "field 'reporting_text'", TextView.class);
    target.return_text = Utils.findRequiredViewAsType(source, R.id.cav_options_return_text, "field 'return_text'", TextView.class);
    target.sound_text = Utils.findRequiredViewAsType(source, R.id.cav_options_sound_text, "field 'sound_text'", TextView.class);
  }

  @Override
  public void unbind() {
    CAVOptions target = this.target;
    // A second unbind throws here instead of nulling fields on a target that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.graphicsIcon = null;
    target.returnIcon = null;
    target.cid_text = null;
    target.destination_text = null;
    target.language_text = null;
    target.label_text = null;
    target.music_text = null;
    target.graphics_text = null;
    target.reporting_text = null;
    target.return_text = null;
    target.sound_text = null;
  }
}
