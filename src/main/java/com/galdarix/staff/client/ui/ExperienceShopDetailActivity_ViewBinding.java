/*
 * Assigns the activity's @BindView fields from views found by id under a root view, and clears
 * them again. The one-argument constructor uses the window's decor view as that root. Each lookup
 * fails with an exception naming the field if the id is missing or the view has the wrong type.
 * unbind may run once: it drops the target and nulls every field, and a second call throws
 * IllegalStateException.
 */
package com.galdarix.staff.client.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.galdarix.staff.client.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class ExperienceShopDetailActivity_ViewBinding implements Unbinder {
  private ExperienceShopDetailActivity target;

  @UiThread
  public ExperienceShopDetailActivity_ViewBinding(ExperienceShopDetailActivity target) {
    // The decor view holds the whole content view, so every id inflated by setContentView can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExperienceShopDetailActivity_ViewBinding(ExperienceShopDetailActivity target,
      View source) {
    this.target = target;

    // The description string is used only in the error message raised when the view is absent or
    // of another type.
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
    target.loadingLabel = Utils.findRequiredViewAsType(source, R.id.loading_label, "field 'loadingLabel'", TextView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", ImageButton.class);
    target.progressFace = Utils.findRequiredViewAsType(source, R.id.progress_face, "field 'progressFace'", RelativeLayout.class);
    target.shopAddress = Utils.findRequiredViewAsType(source, R.id.shop_address, "field 'shopAddress'", TextView.class);
    target.shopTel = Utils.findRequiredViewAsType(source, R.id.shop_tel, "field 'shopTel'", TextView.class);
    target.shopManager = Utils.findRequiredViewAsType(source, R.id.shop_manager, "field 'shopManager'", TextView.class);
    target.shopManagerTel = Utils.findRequiredViewAsType(source, R.id.shop_manager_tel, "field 'shopManagerTel'", TextView.class);
    target.letsgo = Utils.findRequiredViewAsType(source, R.id.letsgo, "field 'letsgo'", Button.class);
    target.shopImage = Utils.findRequiredViewAsType(source, R.id.shop_image, "field 'shopImage'", ImageView.class);
    target.letsgoReal = Utils.findRequiredViewAsType(source, R.id.letsgo_real, "field 'letsgoReal'", Button.class);
    target.actionCustomerService = Utils.findRequiredViewAsType(source, R.id.action_customer_service, "field 'actionCustomerService'", FloatingActionButton.class);
    target.actionNavigate = Utils.findRequiredViewAsType(source, R.id.action_navigate, "field 'actionNavigate'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExperienceShopDetailActivity target = this.target;
    // The cleared reference marks that unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding no longer refers to
    // the activity.
    this.target = null;

    target.progressWheel = null;
    target.loadingLabel = null;
    target.fab = null;
    target.progressFace = null;
    target.shopAddress = null;
    target.shopTel = null;
    target.shopManager = null;
    target.shopManagerTel = null;
    target.letsgo = null;
    target.shopImage = null;
    target.letsgoReal = null;
    target.actionCustomerService = null;
    target.actionNavigate = null;
  }
}
