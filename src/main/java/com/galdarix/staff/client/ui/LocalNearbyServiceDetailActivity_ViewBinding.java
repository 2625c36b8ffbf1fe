/*
 * Connects the detail activity's annotated view fields to views found by id, and clears them
 * again. The single-argument constructor uses the window's decor view as the root for the lookups.
 * Each lookup is required and checked against a type, and fails with the field's description if
 * the id is missing or the view has a different class. unbind detaches the target first and then
 * nulls every field, so a second call throws IllegalStateException.
 */
package com.galdarix.staff.client.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdarix.staff.client.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class LocalNearbyServiceDetailActivity_ViewBinding implements Unbinder {
  /**
   * A null target means the bindings have already been cleared.
   */
  private LocalNearbyServiceDetailActivity target;

  @UiThread
  public LocalNearbyServiceDetailActivity_ViewBinding(LocalNearbyServiceDetailActivity target) {
    // The decor view is the root of the whole window, so every id in the content layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocalNearbyServiceDetailActivity_ViewBinding(LocalNearbyServiceDetailActivity target,
      View source) {
    this.target = target;

    // The string names the field in the error raised when the view is missing or of another type.
    target.progressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'progressWheel'", ProgressWheel.class);
    target.loadingLabel = Utils.findRequiredViewAsType(source, R.id.loading_label, "field 'loadingLabel'", TextView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.progressFace = Utils.findRequiredViewAsType(source, R.id.progress_face, "field 'progressFace'", RelativeLayout.class);
    target.shopAddress = Utils.findRequiredViewAsType(source, R.id.shop_address, "field 'shopAddress'", TextView.class);
    target.shopTel = Utils.findRequiredViewAsType(source, R.id.shop_tel, "field 'shopTel'", TextView.class);
    target.shopManager = Utils.findRequiredViewAsType(source, R.id.shop_manager, "field 'shopManager'", TextView.class);
    target.shopManagerTel = Utils.findRequiredViewAsType(source, R.id.shop_manager_tel, "field 'shopManagerTel'", TextView.class);
    target.shopIntroduction = Utils.findRequiredViewAsType(source, R.id.shop_introduction, "field 'shopIntroduction'", WebView.class);
    target.letsgo = Utils.findRequiredViewAsType(source, R.id.letsgo, "field 'letsgo'", Button.class);
    target.shopImage = Utils.findRequiredViewAsType(source, R.id.shop_image, "field 'shopImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalNearbyServiceDetailActivity target = this.target;
    // Unbinding twice is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later unbind call fails at the check
    // above.
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.progressWheel = null;
    target.loadingLabel = null;
    target.fab = null;
    target.progressFace = null;
    target.shopAddress = null;
    target.shopTel = null;
    target.shopManager = null;
    target.shopManagerTel = null;
    target.shopIntroduction = null;
    target.letsgo = null;
    target.shopImage = null;
  }
}
