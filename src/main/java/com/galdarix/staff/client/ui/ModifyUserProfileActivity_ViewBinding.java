/*
 * Connects ModifyUserProfileActivity's seven view fields to the views of its layout, and
 * disconnects them again. The one-argument constructor searches the activity's window decor view.
 * The two-argument constructor does the lookups through Utils.findRequiredViewAsType, which fails
 * with the quoted field label when a view is missing or has the wrong type. unbind may run only
 * once after binding: it clears the target reference first and then nulls each field.
 */
package com.galdarix.staff.client.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdarix.staff.client.R;

public class ModifyUserProfileActivity_ViewBinding implements Unbinder {
  private ModifyUserProfileActivity target;

  @UiThread
  public ModifyUserProfileActivity_ViewBinding(ModifyUserProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyUserProfileActivity_ViewBinding(ModifyUserProfileActivity target, View source) {
    this.target = target;

    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.male = Utils.findRequiredViewAsType(source, R.id.male, "field 'male'", RadioButton.class);
    target.female = Utils.findRequiredViewAsType(source, R.id.female, "field 'female'", RadioButton.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.age, "field 'age'", EditText.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", EditText.class);
    // The save field is bound from the id save_btn, so a layout that renames that id breaks this
    // lookup, not one named save.
    target.save = Utils.findRequiredViewAsType(source, R.id.save_btn, "field 'save'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyUserProfileActivity target = this.target;
    // A second unbind finds target already null and throws, so it can't quietly null the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.name = null;
    target.male = null;
    target.female = null;
    target.age = null;
    target.address = null;
    target.save = null;
  }
}
