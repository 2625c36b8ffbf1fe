/*
 * Dialog that shows a web page in a transparent WebView and lets the page's script call back into
 * the app. setUrl or showUrl must run before the dialog is first shown, because onCreate loads url
 * once when the views are built. show also records in MyApplication that the event dialog has
 * appeared. The page reaches the app through the "androidphone" object, which either opens a
 * commodity detail screen or restarts the main tab activity.
 */
package com.galdarix.staff.client.fragment.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.ui.base.MainTabBarBaseActivity;

import org.talleren.baselibrary.R;

public class LoadUrlDialog extends Dialog {

    private Button closebutton;
    private WebView myweb;
    private String url;

    public LoadUrlDialog(Context context) {
        super(context, R.style.dialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loadurl);
        closebutton = (Button) findViewById(R.id.close_button);
        myweb=(WebView)findViewById(R.id.myweb);
        // Fully transparent ARGB, so the dialog's own background shows behind the page.
        myweb.setBackgroundColor(0x00000000);
        myweb.getSettings().setAllowContentAccess(true);
        myweb.getSettings().setAllowFileAccess(true);
        myweb.getSettings().setAppCacheEnabled(true);
        myweb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        myweb.getSettings().setJavaScriptEnabled(true);
        myweb.getSettings().setUseWideViewPort(false);
        myweb.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Web links load inside the same view and are marked handled; other schemes fall
                // through to the default WebView handling.
                if(url.startsWith("http")||url.startsWith("https")) {
                    view.loadUrl(url);
                    return true;
                }else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        // Exposes AndroidPhoneInterface to page script as the global "androidphone"; only its
        // @JavascriptInterface methods are callable.
        myweb.addJavascriptInterface(new AndroidPhoneInterface(),"androidphone");
        myweb.setWebChromeClient(new WebChromeClient());
        myweb.loadUrl(url);
        closebutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                cancel();
            }
        });
    }

    public void showUrl(String url){
        setUrl(url);
        show();
    }

    @Override
    public void show() {
        super.show();
        // Set after the dialog is shown, on every call, including those through showUrl.
        MyApplication.hasShownEventDialog=true;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Methods called from page script run on a WebView background thread, not the UI thread.
     */
    class AndroidPhoneInterface {
        @JavascriptInterface
        public void gotodetail(String message) {
            try {
                // Fails when the detail activity is absent from this build
                Class.forName("com.galdarix.staff.client.ui.NewCommodityDetailActivity");
                Intent intent = new Intent();
                // Launches by class-name string so this class needs no compile-time reference to
                // the detail screen; the script's message becomes the "commodityId" extra.
                intent.setClassName(getContext(), "com.galdarix.staff.client.ui.NewCommodityDetailActivity");
                intent.putExtra("commodityId",message);
                getContext().startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
                // Any exception, including the class lookup failing, ends here and asks the user
                // to update the app.
                Toast.makeText(getContext(),"请更新应用使用购买功能",Toast.LENGTH_SHORT).show();
            }
        }
        @JavascriptInterface
        public void gotoEggProductList() {
            // Closes the dialog, then starts the main tab activity in a new task and clears the
            // existing task stack.
            dismiss();
            getContext().startActivity(new Intent(getContext(),MainTabBarBaseActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        }
    }
}
