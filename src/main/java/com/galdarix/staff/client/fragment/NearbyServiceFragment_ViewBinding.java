/*
 * Binds the five views of NearbyServiceFragment by id from the given root view, and unbind later
 * clears them all along with its own reference.
 */
package com.galdarix.staff.client.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdarix.staff.client.R;

public class NearbyServiceFragment_ViewBinding implements Unbinder {
  private NearbyServiceFragment target;

  @UiThread
  public NearbyServiceFragment_ViewBinding(NearbyServiceFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all five views.
    target.shops = Utils.findRequiredViewAsType(source, R.id.shops, "field 'shops'", ListView.class);
    target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", LinearLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.retry = Utils.findRequiredViewAsType(source, R.id.retry, "field 'retry'", Button.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NearbyServiceFragment target = this.target;
    // A second unbind throws, which is why the fragment drops its Unbinder after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shops = null;
    target.nodata = null;
    target.progress = null;
    target.retry = null;
    target.tip = null;
  }
}
