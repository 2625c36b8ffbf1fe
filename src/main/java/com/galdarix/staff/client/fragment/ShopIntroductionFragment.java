/*
 * Shows a web page whose address can be set before or after the view exists. setUrl loads at once
 * if the WebView is there, and onCreateView loads the stored address otherwise. onDestroyView
 * destroys the WebView, so a later setUrl only stores the address.
 */
package com.galdarix.staff.client.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The shop's introduction page (its web address) inside the shop detail screen. */
public class ShopIntroductionFragment extends Fragment {
    private String url;
    private WebView webView;

    public ShopIntroductionFragment() {
    }

    /** Sets the page to show and returns this fragment, for use inside a transaction. */
    public Fragment setUrl(String url) {
        this.url = url;
        // A null or empty address is stored but not loaded, so the current page stays.
        if (webView != null && !TextUtils.isEmpty(url)) webView.loadUrl(url);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(url)) webView.loadUrl(url);
        return webView;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // destroy releases the WebView's resources. Nulling the field then routes later setUrl
            // calls to storing only.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
