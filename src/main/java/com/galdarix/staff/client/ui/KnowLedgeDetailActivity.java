/*
 * Shows one knowledge item by loading a server page into a WebView, identified by an "infoId"
 * extra from the launching intent. onCreate looks up the views, shows a progress dialog, and reads
 * the id. It then configures the WebView in initView before initData builds the URL and starts the
 * load, so the settings and the WebViewClient are in place for the first page. The nested
 * WebViewClient closes the progress dialog as soon as a page begins loading.
 */
package com.galdarix.staff.client.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.HttpPort;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;

import org.talleren.baselibrary.R;

/**
 * 知识--详细
 */

public class KnowLedgeDetailActivity extends BaseActionBarActivity{
    WebView webviewContent;
    TextView type;
    TextView time;
    TextView title;
    Toolbar toolbar;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge);
        webviewContent= (WebView) findViewById(R.id.webview_content);
        type= (TextView) findViewById(R.id.type);
        time= (TextView) findViewById(R.id.time);
        title= (TextView) findViewById(R.id.title);
        port = new HttpPort(this);
        startMaterialProgressDialog();
        Intent intent = getIntent();
        // The id may be sent as an int or as a String extra. getIntExtra returns the default 0
        // when the stored value is not an int, so a String "42" falls through to the parse below
        // and gives 42.
        if(intent.hasExtra("infoId")){
            infoId = intent.getIntExtra("infoId",0);
            if(infoId == 0){
                infoId=Integer.parseInt(intent.getStringExtra("infoId"));
            }
        }

        initView();
        initData();
    }
    private int infoId;
private HttpPort port;
    @SuppressLint("SetJavaScriptEnabled")
    private void initView(){
        webviewContent.getSettings().setJavaScriptEnabled(true);// 启用js
        webviewContent.getSettings().setDefaultTextEncodingName("UTF-8");
        webviewContent.setBackgroundColor(0); // 设置背景色
        // Setting a client keeps link navigation inside this WebView and hooks page start, which
        // closes the dialog.
        webviewContent.setWebViewClient(new WebViewListener());

        webviewContent.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webviewContent.getSettings().setJavaScriptEnabled(true);

        // With a wide viewport and overview mode together, the page is zoomed out to fit the
        // screen width.
        webviewContent.getSettings().setUseWideViewPort(true);
        webviewContent.getSettings().setLoadWithOverviewMode(true);

        webviewContent.getSettings().setSupportZoom(false);
    }
    class WebViewListener extends WebViewClient{
        @Override
        public void onPageStarted (WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The dialog closes when loading starts, not when it finishes.
            stopMaterialProgressDialog();
        }
    }
    private void initData(){
        // An id of 0 means none was given, so nothing is loaded. For id 42 the URL is the server
        // host followed by "api/user/NewsInfo?id=42".
        if(infoId != 0){
            String uri = SocialApi.getInstance(this).getServerHost() +"api/user/NewsInfo?id=" + infoId;

            webviewContent.loadUrl(uri);
        }
    }
    @Override
    public void getMessage(TranObject response) {

    }

}
