/*
 * Binds ChangePhone3Activity's formerPhoneNum field to the view with id former_phone_num, and
 * clears it again on unbind. When only the activity is given, the decor view is used as the search
 * root.
 */
package com.galdarix.staff.client.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdarix.staff.client.R;

public class ChangePhone3Activity_ViewBinding implements Unbinder {
  private ChangePhone3Activity target;

  @UiThread
  public ChangePhone3Activity_ViewBinding(ChangePhone3Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePhone3Activity_ViewBinding(ChangePhone3Activity target, View source) {
    this.target = target;

    target.formerPhoneNum = Utils.findRequiredViewAsType(source, R.id.former_phone_num, "field 'formerPhoneNum'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePhone3Activity target = this.target;
    // Throws on a second unbind, since the first sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's reference to the view.
    target.formerPhoneNum = null;
  }
}
