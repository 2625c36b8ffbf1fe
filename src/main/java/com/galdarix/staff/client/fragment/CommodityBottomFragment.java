/*
 * Shows a product's further-details page in a WebView whose client raises and lowers a loading
 * flag as pages start and finish. onCreateView must run first to create and configure the WebView.
 * initView then loads the entity's NextUrl just once, and reload and stopLoading act on the page
 * that is showing.
 */
package com.galdarix.staff.client.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdarix.staff.client.entity.po.CommodityDetailEntity;
import com.galdarix.staff.client.fragment.base.BaseFragment;
import com.yao.order.R;

public class CommodityBottomFragment extends BaseFragment {

    private WebView webview;
    private View progressBar;

    /**
     * Written only by the WebViewClient callbacks, so it reflects the page currently being
     * fetched.
     */
    boolean isLoading = false;

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_commodity_bottom, container, false);

        webview = (WebView) view.findViewById(R.id.fragment3_webview);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                setLoading(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setLoading(false);
            }
        });
        progressBar = view.findViewById(R.id.progressbar);
        // Wide viewport plus overview mode let the page scale to the fragment's width, and
        // horizontal scrolling and fading are turned off below.
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setHorizontalFadingEdgeEnabled(false);
        return view;
    }

    private boolean hasInited = false;

    public void initView(CommodityDetailEntity entity) {
        // Called before onCreateView, webview is still null and the call does nothing without
        // setting hasInited, so a later call can still load the page.
        if (webview != null && !hasInited) {
            hasInited = true;
            progressBar.setVisibility(View.GONE);
            webview.loadUrl(entity.NextUrl);
        }
    }

    public void reload() {

        // A reload asked for while a page is still loading is dropped rather than restarting the
        // fetch.
        if (webview != null && !isLoading()) {
            webview.reload();
        }
    }

    public void stopLoading() {

        if (webview != null) {
            webview.stopLoading();
        }
    }
}
