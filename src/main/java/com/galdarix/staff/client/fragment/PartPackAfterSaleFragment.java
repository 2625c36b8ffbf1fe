/*
 * Shows one fixed HTML page from the app's assets in a WebView built for each view, so every
 * instance shows the same content.
 */
package com.galdarix.staff.client.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galdarix.staff.client.fragment.base.BaseFragment;

/** Product detail tab "packing and after-sale": the page shipped with the app. */
public class PartPackAfterSaleFragment extends BaseFragment {
    public static final String AFTER_SALE_PAGE = "file:///android_asset/after_sale.html";

    public PartPackAfterSaleFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.loadUrl(AFTER_SALE_PAGE);
        return webView;
    }
}
