/*
 * Shows a commodity's introduction page in a WebView, loading the URL from the entity's NextUrl
 * field. The entity arrives either through data() or from the host CommodityDetailActivity in
 * onActivityCreated. loadingData loads only when both the entity and the WebView exist, so
 * whichever of these comes last starts the load.
 */
package com.galdarix.staff.client.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galdarix.staff.client.entity.po.CommodityDetailEntity;
import com.galdarix.staff.client.fragment.base.BaseFragment;
import com.galdarix.staff.client.ui.CommodityDetailActivity;
import com.galdarix.staff.client.util.Utils;
import com.yao.order.R;

public class PartCommodityIntroductionFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private CommodityDetailEntity entity;
    private WebView webview;

    public PartCommodityIntroductionFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PartCommodityIntroductionFragment.
     */
    public static PartCommodityIntroductionFragment newInstance(String param1, String param2) {
        PartCommodityIntroductionFragment fragment = new PartCommodityIntroductionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("产品介绍");
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    /**
     * Called before the view exists, this only stores the entity; onActivityCreated later replaces
     * it with the host's data and loads.
     */
    public void data(CommodityDetailEntity entity){
        this.entity = entity;
        loadingData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.commodity_webview,container,false);
        webview = (WebView) view.findViewById(R.id.webview);
        // Picks SINGLE_COLUMN below API 19 and TEXT_AUTOSIZING from 19 on, but the NARROW_COLUMNS
        // call below replaces whichever was set.
        if (Build.VERSION.SDK_INT < 19){
            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        } else {
            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        }
        webview.getSettings().setJavaScriptEnabled(true);
        // A wide viewport together with overview mode scales the page to fit the screen width.
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a CommodityDetailActivity, or this cast throws.
        entity = ((CommodityDetailActivity)getActivity()).getData();
        Log.d(getClass().getName(), "screen width:" + Utils.getScreenWidth(getActivity()));
        loadingData();
    }


    private void loadingData(){
        // Both checks let this run safely from data() and from onActivityCreated in either order.
        if (entity != null){
            if (webview != null){
                Log.i(getClass().getName(), "url:---->" + entity.NextUrl);
                webview.loadUrl(entity.NextUrl);
            }
        }
    }

}
