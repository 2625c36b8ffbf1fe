/*
 * Connects SecurityActivity's two items, change_password and change_phone, to its fields and
 * clears them again. The lookup fails with the field label when either view is missing. unbind may
 * run only once after binding.
 */
package com.galdarix.staff.client.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdarix.staff.client.R;

public class SecurityActivity_ViewBinding implements Unbinder {
  private SecurityActivity target;

  @UiThread
  public SecurityActivity_ViewBinding(SecurityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecurityActivity_ViewBinding(SecurityActivity target, View source) {
    this.target = target;

    target.changePassword = Utils.findRequiredViewAsType(source, R.id.change_password, "field 'changePassword'", TextView.class);
    target.changePhone = Utils.findRequiredViewAsType(source, R.id.change_phone, "field 'changePhone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SecurityActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.changePassword = null;
    target.changePhone = null;
  }
}
