/*
 * Binds the seven settings buttons from a layout to their SettingsFragment fields when
 * ButterKnife.bind is called in onCreateView, and clears them on unbind. Each lookup is required,
 * so a missing id or wrong view type fails at bind time, with the field name in the message.
 */
package com.galdarix.staff.client.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdarix.staff.client.R;

public class SettingsFragment_ViewBinding implements Unbinder {
  private SettingsFragment target;

  @UiThread
  public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
    this.target = target;

    target.accountSafe = Utils.findRequiredViewAsType(source, R.id.account_safe, "field 'accountSafe'", Button.class);
    target.about = Utils.findRequiredViewAsType(source, R.id.about, "field 'about'", Button.class);
    target.feedback = Utils.findRequiredViewAsType(source, R.id.feedback, "field 'feedback'", Button.class);
    target.update = Utils.findRequiredViewAsType(source, R.id.update, "field 'update'", Button.class);
    target.logout = Utils.findRequiredViewAsType(source, R.id.logout, "field 'logout'", Button.class);
    target.quit = Utils.findRequiredViewAsType(source, R.id.quit, "field 'quit'", Button.class);
    target.newMsgNotify = Utils.findRequiredViewAsType(source, R.id.new_msg_notify, "field 'newMsgNotify'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind throws, since target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountSafe = null;
    target.about = null;
    target.feedback = null;
    target.update = null;
    target.logout = null;
    target.quit = null;
    target.newMsgNotify = null;
  }
}
