/*
 * Adds no view-creation behaviour of its own: the view, which may be null as annotated, comes
 * straight from BaseFragment.
 */
package com.galdarix.staff.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.staff.client.fragment.base.BaseFragment;

public class EggsIconFragment extends BaseFragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
