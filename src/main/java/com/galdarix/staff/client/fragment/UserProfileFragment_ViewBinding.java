/*
 * Binds seven views of a UserProfileFragment's layout to its fields and clears them again. The
 * constructor looks up each view under the given root and assigns it straight into the fragment.
 * unbind releases the views and works only once per binding, because the first call nulls the
 * stored target.
 */
package com.galdarix.staff.client.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdarix.staff.client.R;

public class UserProfileFragment_ViewBinding implements Unbinder {
    private UserProfileFragment target;

    @UiThread
    public UserProfileFragment_ViewBinding(UserProfileFragment target, View source) {
        this.target = target;

        // Each lookup fails at bind time if the id is absent from the layout or the view is not of
        // the requested class; the quoted field name is used in that error.
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", TextView.class);
        target.tel = Utils.findRequiredViewAsType(source, R.id.tel, "field 'tel'", TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
        target.inviterId = Utils.findRequiredViewAsType(source, R.id.inviter_id, "field 'inviterId'", TextView.class);
        target.userAddress = Utils.findRequiredViewAsType(source, R.id.user_address, "field 'userAddress'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserProfileFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.sex = null;
        target.tel = null;
        target.address = null;
        target.inviterId = null;
        target.userAddress = null;
    }
}
