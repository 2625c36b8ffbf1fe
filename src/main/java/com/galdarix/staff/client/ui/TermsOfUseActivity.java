/*
 * Opens the terms of use page bundled in the app's assets inside a WebView under an action bar
 * with an up button.
 */
package com.galdarix.staff.client.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;

/** Shows the terms of use shipped with the app (assets/terms_of_use.html). */
public class TermsOfUseActivity extends BaseActionBarActivity {
    /**
     * The android_asset path reads from the APK's assets folder, so the page shows without a
     * network connection.
     */
    public static final String TERMS_PAGE = "file:///android_asset/terms_of_use.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_use);
        setTitle(R.string.terms_of_use_title);
        setCanShowHomeButton(true);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl(TERMS_PAGE);
    }

    @Override
    public void getMessage(TranObject o) {
    }
}
