/*
 * Binds nine views of MainHomeFragment's layout to its package-visible fields and clears them on
 * unbind. The constructor keeps the fragment as its target and assigns each looked-up view
 * directly. unbind nulls the target first and then each field, so a second call finds no target
 * and throws.
 */
package com.galdarix.staff.client.fragment.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdarix.staff.client.R;

public class MainHomeFragment_ViewBinding implements Unbinder {
    private MainHomeFragment target;

    @UiThread
    public MainHomeFragment_ViewBinding(MainHomeFragment target, View source) {
        this.target = target;

        // A missing id or a view of the wrong class fails here at bind time, naming the field in
        // the message.
        target.haierOxygenNews = Utils.findRequiredViewAsType(source, R.id.haier_oxygen_news, "field 'haierOxygenNews'", TextView.class);
        target.haierOxygenProducts = Utils.findRequiredViewAsType(source, R.id.haier_oxygen_products, "field 'haierOxygenProducts'", TextView.class);
        target.shops_nearby = Utils.findRequiredViewAsType(source, R.id.shops_nearby, "field 'shops_nearby'", TextView.class);
        target.qr_code_scanner = Utils.findRequiredViewAsType(source, R.id.qr_code_scanner, "field 'qr_code_scanner'", TextView.class);
        // This field is typed as ViewGroup, so any container layout under this id is accepted.
        target.my_friend_circle_layout = Utils.findRequiredViewAsType(source, R.id.my_friend_circle_layout, "field 'my_friend_circle_layout'", ViewGroup.class);
        target.red = Utils.findRequiredViewAsType(source, R.id.red, "field 'red'", ImageView.class);
        target.haierNearbyService = Utils.findRequiredViewAsType(source, R.id.haier_nearby_service, "field 'haierNearbyService'", TextView.class);
        target.haierOxygenCommodity = Utils.findRequiredViewAsType(source, R.id.haier_oxygen_commodity, "field 'haierOxygenCommodity'", TextView.class);
        target.shake_shake = Utils.findRequiredViewAsType(source, R.id.shake_shake, "field 'shake_shake'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainHomeFragment target = this.target;
        // The target is copied to a local before being nulled so its fields can still be cleared
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.haierOxygenNews = null;
        target.haierOxygenProducts = null;
        target.shops_nearby = null;
        target.qr_code_scanner = null;
        target.my_friend_circle_layout = null;
        target.red = null;
        target.haierNearbyService = null;
        target.haierOxygenCommodity = null;
        target.shake_shake = null;
    }
}
