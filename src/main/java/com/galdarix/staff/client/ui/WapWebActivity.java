/*
 * Hosts a web page for payment-style flows inside the inherited WebView, with options passed in
 * through the launching intent's extras. The static starters build that intent. onCreate registers
 * this activity with the application under a fixed name, configures the WebView, and installs a
 * client that routes URLs by scheme. It also exposes a JavaScript object through which the page
 * can end the flow. That call opens an order list screen and asks the application to kill this
 * activity and the other checkout screens by their registered names.
 */
package com.galdarix.staff.client.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.ui.web.WebActivity;

public class WapWebActivity extends WebActivity
{
    MyApplication application;
    
    /**
     * Plain launch: only the page URI is set as the intent data, with no extras.
     */
    public static void startWebActivity(Context context, Uri uri)
    {
        Intent intent = new Intent();
        intent.setData(uri);
        intent.setClass(context, WapWebActivity.class);
        context.startActivity(intent);
    }
    
    public static void startWebActivity(Context context, Uri uri,
            boolean hideNavi, Intent intent)
    {
        // A non-null intent is copied, so its extras and flags carry over; a null one yields an
        // empty intent. The URI, hideNavi and class are then set on top, overriding any same-named
        // values from the copy.
        Intent i = new Intent();
        if (null != intent)
        {
            i = new Intent(intent);
        }
        i.setData(uri);
        i.putExtra("hideNavi", hideNavi);
        i.setClass(context, WapWebActivity.class);
        context.startActivity(i);
    }
    
    public static void startWebActivity(Context context, Uri uri,
            boolean hideNavi, boolean toolbar, Intent intent)
    {
        // Same as the variant above, and it also stores the toolbar flag as an extra.
        Intent i = new Intent();
        if (null != intent)
        {
            i = new Intent(intent);
        }
        i.setData(uri);
        i.putExtra("hideNavi", hideNavi);
        i.putExtra("toolbar", toolbar);
        i.setClass(context, WapWebActivity.class);
        context.startActivity(i);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        application =  (MyApplication) this.getApplication();
        // Registers under the literal name that finishCurrent later passes to application.kill, so
        // this activity can close itself from script.
        application.put("WapWebActivity", this);
        
        WebSettings s = webview.getSettings();
        // JavaScript and DOM storage (database) are on so the loaded page can run its scripts.
        // Zoom and wide viewport are off and the layout is single-column, which fits the page to
        // the screen width.
        s.setAllowContentAccess(true);
        s.setJavaScriptEnabled(true);
        s.setAllowFileAccess(true);
        s.setSupportZoom(false);
        s.setDatabaseEnabled(true);
        s.setGeolocationEnabled(false);
        s.setBuiltInZoomControls(false);
        s.setUseWideViewPort(false);
        s.setLoadWithOverviewMode(true);
        s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        

        webview.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // http and https links load in this same view, and returning true keeps the
                // WebView from handling them a second time.
                if (url.startsWith("http://") || url.startsWith("https://"))
                {
                    view.loadUrl(url);
                }
                else if (url.startsWith("alipays://") || url.startsWith("weixin://"))
                {
                    // hand payment app schemes to the installed app
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // If no installed app takes the scheme, the exception is swallowed and true is
                    // still returned. The WebView therefore never tries to load the non-web URL
                    // itself.
                    try
                    {
                        startActivity(intent);
                    }
                    catch (ActivityNotFoundException e)
                    {
                        // no app installed to handle this scheme
                    }
                }
                else
                {
                    // Any other scheme falls back to the default WebViewClient decision.
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                // The progress indicator shows from page start until onPageFinished hides it.
                loadprogress.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onLoadResource(WebView view, String url)
            {
                super.onLoadResource(view, url);
            }
            
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                loadprogress.setVisibility(View.GONE);
                // Back and forward buttons are refreshed only after a load finishes, because
                // history changes then.
                prevPage.setEnabled(webview.canGoBack());
                nextPage.setEnabled(webview.canGoForward());
            }

        });
        // Page scripts reach finishCurrent as androidPageObject.finishCurrent().
        webview.addJavascriptInterface(new JavaScriptCallbackImplement(), JavaScriptCallbackImplement.BUNDLED_JS_OBJECTNAME);
    }
    
    
    public  class JavaScriptCallbackImplement {
        public static final String BUNDLED_JS_OBJECTNAME = "androidPageObject";
        @JavascriptInterface
        public void finishCurrent() {
        	// The new screen is launched before the kills. It receives this activity's own totalId
        	// extra, or null if the launching intent had none.
        	startActivity(new Intent(getBaseActivity(),ProductListBySpecificOrderActivity.class).putExtra("totalId", getIntent().getStringExtra("totalId")));
    		application.kill("ShoppingCartActivity");
            application.kill("NewCommodityDetailActivity");
            application.kill("PaymentActivity");
            application.kill("ConfirmOrderActivity");
            application.kill("WapWebActivity");
    	}
    }
}
