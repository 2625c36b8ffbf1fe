/*
 * A web-page fragment whose only behavior is to set its URL, when created, to the live address
 * given by CommonConstants.QAppWebGateway.
 */
package com.galdarix.staff.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.selrato.corp.consts.CommonConstants;
import com.selrato.corp.ui.fragment.MainWebFragment;

public class LiveFragment extends MainWebFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUrl(CommonConstants.QAppWebGateway.live());
    }
}
