/*
 * Binds AboutActivity's five annotated view fields to views found under the window or a given
 * root, and nulls them again on unbind. Unbind works once: it clears target, so a second call
 * throws.
 */
package com.galdarix.staff.client.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdarix.staff.client.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content
    // layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing or the view has another type, so
    // a layout change fails here at bind time.
    target.copyrightInfo = Utils.findRequiredViewAsType(source, R.id.copyright_info, "field 'copyrightInfo'", TextView.class);
    target.termsofservice = Utils.findRequiredViewAsType(source, R.id.termsofservice, "field 'termsofservice'", Button.class);
    target.version = Utils.findRequiredViewAsType(source, R.id.version, "field 'version'", Button.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.logoBackground = Utils.findRequiredViewAsType(source, R.id.logo_background, "field 'logoBackground'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.copyrightInfo = null;
    target.termsofservice = null;
    target.version = null;
    target.logo = null;
    target.logoBackground = null;
  }
}
