/*
 * Base fragment whose getBaseActivity casts the host to AppCompatActivity, so every host must be
 * of that type.
 */
package com.selrato.corp.ui.base;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * 通用基础Fragment，宿主需为AppCompatActivity
 */
public class BaseCommonFragment extends Fragment {

    /**
     * @return 宿主Activity；宿主不是AppCompatActivity时抛出ClassCastException
     */
    public AppCompatActivity getBaseActivity() {
        return (AppCompatActivity) getActivity();
    }
}
