/*
 * Fragment that shows a fixed home page in a WebView, with a progress overlay visible while each
 * page loads. Web links load in place, and other schemes are handed to other apps through an
 * ACTION_VIEW intent. The page is loaded in onActivityCreated, after onCreateView has built and
 * configured the WebView. The host activity's action bar is hidden while the fragment is started
 * and shown again when it stops.
 */
package com.galdarix.staff.client.fragment.router;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdarix.staff.client.fragment.base.BaseFragment;
import com.yao.order.R;

public class WebIndexFragment extends BaseFragment
{
    /**
     * Shown in onPageStarted and hidden in onPageFinished, so it covers each navigation, not just
     * the first load.
     */
    ViewGroup progress_face;
    private WebView webview;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view= inflater.inflate(R.layout.fragment_web_index,container,false);
        webview = (WebView) view.findViewById(R.id.webview);
        progress_face=(ViewGroup)view.findViewById(R.id.progress_face);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(false);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(false);
        // Zooms out so the page's full width fits the view on load.
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Reflows content into one column no wider than the screen.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webview.setHorizontalScrollBarEnabled(false);
        webview.setHorizontalFadingEdgeEnabled(false);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL means the WebView never navigates on its own; http
                // and https pages are loaded explicitly. Example: a "tel:" link becomes an
                // ACTION_VIEW intent, and if no app handles it the exception is logged and the
                // page stays.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                } else {
                    // Hand non-web schemes to other apps
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                progress_face.setVisibility(View.VISIBLE);

            }
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                progress_face.setVisibility(View.GONE);

            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Lets images from the network load along with the page.
            webview.getSettings().setBlockNetworkImage(false);
            // Runs here because webview is only assigned in onCreateView; any exception from
            // loading is only logged.
            webview.loadUrl("http://203.0.113.10:1009/mobile/home/index");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Hidden on start and shown again on stop, so the page fills the screen only while this
        // fragment is visible.
        getBaseActivity().getSupportActionBar().hide();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        getBaseActivity().getSupportActionBar().show();
    }
}
