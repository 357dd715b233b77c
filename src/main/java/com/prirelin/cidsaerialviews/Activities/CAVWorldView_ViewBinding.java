/*
 * Looks up the views a CAVWorldView uses in a given view hierarchy, stores each in the matching
 * field of that object, and sets all fourteen fields back to null on unbind. Each lookup goes
 * through ButterKnife's required-view helpers, so a missing id or a view of another class stops
 * the constructor with an exception naming the field. The binding must be built before the target
 * reads those fields, and unbind may run only once.
 */
package com.prirelin.cidsaerialviews.Activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prirelin.cidsaerialviews.R;

public class CAVWorldView_ViewBinding implements Unbinder {
  /**
   * Holds the bound object until unbind; a null value marks the bindings as already cleared.
   */
  private CAVWorldView target;

  public CAVWorldView_ViewBinding(CAVWorldView target, View source) {
    this.target = target;

    // The quoted text only labels the field in the error raised when the id is absent from source
    // or the view is not of the given class.
    target.bottomDisplay = Utils.findRequiredViewAsType(source, R.id.cav_map_bar_bottom, "field 'bottomDisplay'", FrameLayout.class);
    target.loadingDisplay = Utils.findRequiredViewAsType(source, R.id.cav_loading_display, "field 'loadingDisplay'", FrameLayout.class);
    target.vehicleButton = Utils.findRequiredViewAsType(source, R.id.cav_menu_icon, "field 'vehicleButton'", ImageButton.class);
    target.worldButton = Utils.findRequiredViewAsType(source, R.id.cav_map_search_icon, "field 'worldButton'", ImageButton.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.world_map_view, "field 'mapView'", ImageView.class);
    target.mapOverlay = Utils.findRequiredViewAsType(source, R.id.world_map_overlay, "field 'mapOverlay'", ImageView.class);
    target.mapUnderlay = Utils.findRequiredViewAsType(source, R.id.world_map_underlay, "field 'mapUnderlay'", ImageView.class);
    target.space_background = Utils.findRequiredViewAsType(source, R.id.world_view_background, "field 'space_background'", ImageView.class);
    target.loadingBackground = Utils.findRequiredViewAsType(source, R.id.cav_loading_background, "field 'loadingBackground'", ImageView.class);
    target.spinnerLayout = Utils.findRequiredViewAsType(source, R.id.cav_map_search_spinner_container, "field 'spinnerLayout'", LinearLayout.class);
    target.mapSpinner = Utils.findRequiredViewAsType(source, R.id.cav_map_spinner, "field 'mapSpinner'", Spinner.class);
    target.topDisplay = Utils.findRequiredViewAsType(source, R.id.cav_map_bar_top, "field 'topDisplay'", TableLayout.class);
    target.mapTitle = Utils.findRequiredViewAsType(source, R.id.cav_map_name, "field 'mapTitle'", TextView.class);
    // worldView is bound to the platform's content container rather than a layout id, and is kept
    // as a plain View without a type check.
    target.worldView = Utils.findRequiredView(source, android.R.id.content, "field 'worldView'");
  }

  @Override
  public void unbind() {
    CAVWorldView target = this.target;
    // A second call throws, so each binding is unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomDisplay = null;
    target.loadingDisplay = null;
    target.vehicleButton = null;
    target.worldButton = null;
    target.mapView = null;
    target.mapOverlay = null;
    target.mapUnderlay = null;
    target.space_background = null;
    target.loadingBackground = null;
    target.spinnerLayout = null;
    target.mapSpinner = null;
    target.topDisplay = null;
    target.mapTitle = null;
    target.worldView = null;
  }
}
