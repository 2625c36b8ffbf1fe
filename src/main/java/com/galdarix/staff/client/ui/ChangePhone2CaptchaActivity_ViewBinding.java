/*
 * Binds ChangePhone2CaptchaActivity's captcha, submit and tip fields to their views by id, and
 * clears them again on unbind. The one-argument constructor uses the window's decor view as the
 * search root. Each lookup requires the view to exist and to have the stated type.
 */
package com.galdarix.staff.client.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdarix.staff.client.R;

public class ChangePhone2CaptchaActivity_ViewBinding implements Unbinder {
  private ChangePhone2CaptchaActivity target;

  @UiThread
  public ChangePhone2CaptchaActivity_ViewBinding(ChangePhone2CaptchaActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePhone2CaptchaActivity_ViewBinding(ChangePhone2CaptchaActivity target, View source) {
    this.target = target;

    target.captcha = Utils.findRequiredViewAsType(source, R.id.captcha, "field 'captcha'", EditText.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.textView37, "field 'tip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePhone2CaptchaActivity target = this.target;
    // A second unbind call throws, because the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity no longer holds the views.
    target.captcha = null;
    target.submit = null;
    target.tip = null;
  }
}
