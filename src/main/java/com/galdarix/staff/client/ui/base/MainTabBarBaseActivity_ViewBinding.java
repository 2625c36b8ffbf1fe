/*
 * Copies the activity's FragmentTabHost, found under android.R.id.tabhost, into its tabHost field
 * when constructed, and clears that field again in unbind. The binding holds the activity until
 * unbind, which may run only once.
 */
package com.galdarix.staff.client.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * ButterKnife binding for MainTabBarBaseActivity, used for its subclasses too. A missing or wrongly
 * typed view makes the constructor throw IllegalStateException.
 */
public class MainTabBarBaseActivity_ViewBinding implements Unbinder {
  private MainTabBarBaseActivity target;

  @UiThread
  public MainTabBarBaseActivity_ViewBinding(MainTabBarBaseActivity target) {
    // The decor view covers the whole window, so the layout must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainTabBarBaseActivity_ViewBinding(MainTabBarBaseActivity target, View source) {
    this.target = target;

    target.tabHost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'tabHost'", FragmentTabHost.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainTabBarBaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabHost = null;
  }
}
