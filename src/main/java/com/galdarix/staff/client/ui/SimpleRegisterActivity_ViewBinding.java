/*
 * Wires SimpleRegisterActivity's @BindView fields to the views of its layout and clears them
 * again. Each constructor assigns the nine fields by resource id and fails when a view is missing
 * or has another type. unbind sets the fields back to null and detaches the target.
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

public class SimpleRegisterActivity_ViewBinding implements Unbinder {
  private SimpleRegisterActivity target;

  @UiThread
  public SimpleRegisterActivity_ViewBinding(SimpleRegisterActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SimpleRegisterActivity_ViewBinding(SimpleRegisterActivity target, View source) {
    this.target = target;

    // The quoted field name appears in the error raised when the id is absent or the view is not
    // an EditText.
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.repeatPassword = Utils.findRequiredViewAsType(source, R.id.repeat_password, "field 'repeatPassword'", EditText.class);
    target.captcha = Utils.findRequiredViewAsType(source, R.id.captcha, "field 'captcha'", EditText.class);
    target.inviterId = Utils.findRequiredViewAsType(source, R.id.inviter_id, "field 'inviterId'", EditText.class);
    target.register = Utils.findRequiredViewAsType(source, R.id.register, "field 'register'", Button.class);
    target.registerRequirements = Utils.findRequiredViewAsType(source, R.id.register_requirements, "field 'registerRequirements'", TextView.class);
    target.getVerify = Utils.findRequiredViewAsType(source, R.id.get_verify, "field 'getVerify'", Button.class);
    target.get_default_inviter_id = Utils.findRequiredViewAsType(source, R.id.get_default_inviter_id, "field 'get_default_inviter_id'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimpleRegisterActivity target = this.target;
    // A second unbind throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phone = null;
    target.password = null;
    target.repeatPassword = null;
    target.captcha = null;
    target.inviterId = null;
    target.register = null;
    target.registerRequirements = null;
    target.getVerify = null;
    target.get_default_inviter_id = null;
  }
}
