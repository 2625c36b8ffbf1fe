/*
 * data() and onCreateView both call show(), which renders only once both the entity and the
 * WebView exist, so whichever of the two comes second puts the content on screen. onDestroyView
 * drops the WebView, so later data() calls only store the entity until a new view is created.
 */
package com.galdarix.staff.client.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galdarix.staff.client.entity.ProductDetailsEntity;
import com.galdarix.staff.client.fragment.base.BaseFragment;

/**
 * Product detail tab "introduction": the product's HTML description (or its profile text when
 * there is none). The entity may arrive before or after the view exists.
 */
public class PartProductIntroductionFragment extends BaseFragment {
    private ProductDetailsEntity entity;
    private WebView webview;

    public PartProductIntroductionFragment() {
    }

    public void data(ProductDetailsEntity entity) {
        this.entity = entity;
        show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webview = new WebView(getActivity());
        // The wide viewport together with overview mode scales wide HTML content down to the
        // screen width.
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        show();
        return webview;
    }

    private void show() {
        if (entity == null || webview == null) return;
        // An empty or null Description falls back to ProFile. If both are null, an empty page is
        // loaded.
        String html = !TextUtils.isEmpty(entity.Description) ? entity.Description : entity.ProFile;
        webview.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
    }

    @Override
    public void onDestroyView() {
        webview = null;
        super.onDestroyView();
    }
}
