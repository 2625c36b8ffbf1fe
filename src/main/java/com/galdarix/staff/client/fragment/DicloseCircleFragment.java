/*
 * Reuses the inherited friend-circle screen for disclosure posts: attaching sets its service path
 * to Mobile/api/AddDisclose, and building the view first hides the host activity's action bar.
 */
package com.galdarix.staff.client.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrato.corp.ui.fragment.FriendCircleFragment;

public class DicloseCircleFragment extends FriendCircleFragment {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setService("Mobile/api/AddDisclose");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The check covers host activities with no support action bar; super builds the view in
        // both cases.
        if (getBaseActivity().getSupportActionBar() != null){
            getBaseActivity().getSupportActionBar().hide();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
