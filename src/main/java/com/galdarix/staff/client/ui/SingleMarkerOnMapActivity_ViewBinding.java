/*
 * Connects SingleMarkerOnMapActivity's map view, info text and two buttons to the views of its
 * layout, and clears them again. The one-argument constructor searches the window decor view. Each
 * lookup fails with its field label when the view is missing or has the wrong type. unbind may run
 * only once after binding.
 */
package com.galdarix.staff.client.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.galdarix.staff.client.R;

public class SingleMarkerOnMapActivity_ViewBinding implements Unbinder {
  private SingleMarkerOnMapActivity target;

  @UiThread
  public SingleMarkerOnMapActivity_ViewBinding(SingleMarkerOnMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleMarkerOnMapActivity_ViewBinding(SingleMarkerOnMapActivity target, View source) {
    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    // The info field comes from the id shop_address, although it shows the name as well.
    target.info = Utils.findRequiredViewAsType(source, R.id.shop_address, "field 'info'", TextView.class);
    target.navigate = Utils.findRequiredViewAsType(source, R.id.action_navigate, "field 'navigate'", Button.class);
    target.call = Utils.findRequiredViewAsType(source, R.id.to_call, "field 'call'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleMarkerOnMapActivity target = this.target;
    // A repeated unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.info = null;
    target.navigate = null;
    target.call = null;
  }
}
