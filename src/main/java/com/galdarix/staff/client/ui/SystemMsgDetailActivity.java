/*
 * Shows one system message as a styled HTML page in a WebView, with the message title in the
 * toolbar. The title, date and content come from intent extras. onCreate runs initView before
 * initData, because initData needs the WebView and the support action bar that initView sets up.
 * The toolbar's up arrow closes the screen.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.galdarix.staff.client.R;

public class SystemMsgDetailActivity extends AppCompatActivity{
    private Toolbar toolbar;
    private WebView content;
    private TextView date;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg_detail);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    public void initView(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        content = (WebView) findViewById(R.id.content);
        toolbar.setTitle(getResources().getString(R.string.system_info_detail_title));
        setSupportActionBar(toolbar);
        // Enables home-as-up, which makes the arrow send android.R.id.home to
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME|ActionBar.DISPLAY_HOME_AS_UP|ActionBar.DISPLAY_SHOW_TITLE);
        WebSettings webSetting =  content.getSettings();
        webSetting.setAllowContentAccess(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setSupportZoom(false);
        webSetting.setDatabaseEnabled(true);
        webSetting.setGeolocationEnabled(false);
        webSetting.setBuiltInZoomControls(false);
        // Wide viewport is off and layout is single-column, so content reflows to the screen
        // width. Zoom is off on both settings, matching the user-scalable=no viewport tag built in
        // initData.
        webSetting.setUseWideViewPort(false);
        webSetting.setLoadWithOverviewMode(true);// 将图片调整到适合webview大小
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
    }


    public void initData(){
        String title = getIntent().getStringExtra("title");
        // With no date extra, d is null, and string concatenation writes the text "null" into the
        // date paragraph.
        String d = getIntent().hasExtra("date")?getIntent().getStringExtra("date"):null;
        // Without a content extra, the WebView is left empty, but the toolbar title below is still
        // applied.
        if (getIntent().hasExtra("content")) {
            String contentString = getIntent().getStringExtra("content");

            // Title, date and content are concatenated into the markup unescaped, so any HTML in
            // them renders as markup. The img rule stretches every image to the page width.
            String conAndtitle = "<html>" +
                    "<header>" +
                    "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no, target-densitydpi=device-dpi' />" +
                    "<style>img { width:100%;}</style>" +
                    "</header>"+
                    "<body>" +
                    "<span><h2 style='margin-right:3px;margin-left:3px;margin-top: 3px'>"+title+"</h2></span>" +
                    "<p style='text-align: right'>" + d + "</p>" +
                    contentString +
                    "</body>" +
                    "</html>";
            // Loads with a null base URL and UTF-8 encoding, so relative links in the content have
            // no base to resolve against.
            content.loadDataWithBaseURL(null, conAndtitle, "text/html", "utf-8", null);
        }
        // Without a title extra, the toolbar keeps the system_info_detail_title string set in
        // initView.
        if(getIntent().hasExtra("title")){
            getSupportActionBar().setTitle(title);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and the item is still passed on to the superclass.
        if(item.getItemId() == android.R.id.home) {
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
