/*
 * Holds the ButterKnife bindings for ExperienceShopFragment: the constructor looks up the five
 * annotated views in the inflated layout and assigns them to the fragment's fields, and unbind
 * clears those fields so the fragment no longer holds the views.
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

public class ExperienceShopFragment_ViewBinding implements Unbinder {
  private ExperienceShopFragment target;

  @UiThread
  public ExperienceShopFragment_ViewBinding(ExperienceShopFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the error message
    // names the field.
    target.shops = Utils.findRequiredViewAsType(source, R.id.shops, "field 'shops'", ListView.class);
    target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", LinearLayout.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.retry = Utils.findRequiredViewAsType(source, R.id.retry, "field 'retry'", Button.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExperienceShopFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so the binding is marked used even though the field
    // resets follow.
    this.target = null;

    target.shops = null;
    target.nodata = null;
    target.progress = null;
    target.retry = null;
    target.tip = null;
  }
}
