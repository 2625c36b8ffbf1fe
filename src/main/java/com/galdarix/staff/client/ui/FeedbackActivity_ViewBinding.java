/*
 * Assigns FeedbackActivity's three @BindView fields from views found by id under a root view, by
 * default the window's decor view, and clears them in unbind. A missing or wrongly typed view
 * throws with the field's description. A second unbind call throws IllegalStateException because
 * the target is already cleared.
 */
package com.galdarix.staff.client.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdarix.staff.client.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
    this.target = target;

    target.feedbackContent = Utils.findRequiredViewAsType(source, R.id.feedback_content, "field 'feedbackContent'", EditText.class);
    target.feedbackContact = Utils.findRequiredViewAsType(source, R.id.feedback_contact, "field 'feedbackContact'", EditText.class);
    target.submit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'submit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedbackContent = null;
    target.feedbackContact = null;
    target.submit = null;
  }
}
