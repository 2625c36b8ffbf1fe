/*
 * In-app browser screen. It loads either the injected url extra or the intent's data URI into a
 * WebView, with back, forward, refresh and stop buttons, a progress bar, and an optional menu item
 * to open the page externally. onCreate must bind views and inject fields before the load, because
 * the source choice depends on url. The WebViewClient keeps http(s) navigation inside the view and
 * hands other schemes to other apps. Each finished page updates the back and forward button
 * states. hideNavi hides the button bar and the menu; the toolbar extra shows or hides the bar
 * view.
 */
package com.galdarix.staff.client.ui.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.orhanobut.logger.Logger;

import org.talleren.baselibrary.R;

/**
 * ARouter navigation to /other/web opens this activity, and its extras fill the Autowired fields.
 */
@Route(path = "/other/web")
public class WebActivity extends BaseActionBarActivity
{

	@Autowired(name="hideNavi")
	boolean hideNavi = false;
	/**
	 * When non-empty, this wins over the intent data, both for the first load and for the
	 * open-in-browser menu item.
	 */
	@Autowired(name="url")
	String url = "";
	protected WebView webview;
	protected ProgressBar loadprogress;

	/**
	 * No url extra is set here, so onCreate falls back to the data URI.
	 */
	public static void startWebActivity(Context ctx, Uri data)
	{
		Intent intent = new Intent();
		intent.setData(data);
		intent.setClass(ctx, WebActivity.class);
		ctx.startActivity(intent);
	}

	public static void startWebActivity(Context ctx, Uri data, boolean hideNavi)
	{
		Intent intent = new Intent();
		intent.setData(data);
		intent.putExtra("hideNavi", hideNavi);
		intent.setClass(ctx, WebActivity.class);
		ctx.startActivity(intent);
	}

    /**
     * toolbar true shows the view with id bar, and false hides it. The other launchers leave it at
     * its layout default.
     */
    public static void startWebActivity(Context ctx, Uri data,boolean hideNavi,boolean toolbar)
    {
        Intent intent = new Intent();
        intent.setData(data);
        intent.putExtra("hideNavi", hideNavi);
        intent.putExtra("toolbar", toolbar);
        intent.setClass(ctx, WebActivity.class);
        ctx.startActivity(intent);
    }


    protected ImageView prevPage;
	protected ImageView nextPage;
	protected ImageView refresh;
	protected LinearLayout blockButtonbar;
	protected ImageView stopLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        // inject must come before the url check below; otherwise url is still "" and the data URI
        // is always used.
        ARouter.getInstance().inject(this);
		webview = ((WebView) findViewById(R.id.webview));
		loadprogress = ((ProgressBar) findViewById(R.id.load_progress));
		prevPage = ((ImageView) findViewById(R.id.prevPage));
		nextPage = ((ImageView) findViewById(R.id.nextPage));
		refresh = ((ImageView) findViewById(R.id.refresh));
		blockButtonbar = ((LinearLayout) findViewById(R.id.block_buttonbar));
		stopLoading = ((ImageView) findViewById(R.id.stopLoading));

		webview = ((WebView) findViewById(R.id.webview));

		// Precondition: if url is null or empty, the intent must carry data, since data.toString()
		// is called on it.
		if (TextUtils.isEmpty(url)) {
			Uri data = getIntent().getData();
			webview.loadUrl(data.toString());
		}else{
			webview.loadUrl(url);
		}


		// The bar changes only when the extra is present and true. Without the extra it stays
		// visible.
		if(getIntent().hasExtra("hideNavi")){
			hideNavi = getIntent().getBooleanExtra("hideNavi", false);
			if(hideNavi){
				blockButtonbar.setVisibility(View.GONE);
			}
		}

        if(getIntent().hasExtra("toolbar")){
            boolean toolbar = getIntent().getBooleanExtra("toolbar", true);
            if(toolbar){
                findViewById(R.id.bar).setVisibility(View.VISIBLE);
            }else{
                findViewById(R.id.bar).setVisibility(View.GONE);
            }
        }

		WebSettings settings = webview.getSettings();
		settings.setAllowContentAccess(true);
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setSupportZoom(true);
		settings.setDatabaseEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setAppCacheEnabled(true);

		settings.setDomStorageEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		// -1 is WebSettings.LOAD_DEFAULT, the normal cache-use rule.
		settings.setCacheMode(-1);
		// setMixedContentMode exists from API 21; the compatibility mode lets some http resources
		// load on https pages.
		if (Build.VERSION.SDK_INT >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		if (Build.VERSION.SDK_INT >= 17) {
			// Pages may start audio or video without a user tap. The method exists from API 17,
			// hence the guard.
			settings.setMediaPlaybackRequiresUserGesture(false);
		}
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		webview.setWebChromeClient(new WebChromeClient()
		{
			public boolean onCreateWindow(final WebView view, boolean dialog, boolean userGesture, Message resultMsg)
			{
				return super.onCreateWindow(view, dialog, userGesture, resultMsg);
			}

			public View getVideoLoadingProgressView()
			{
				return super.getVideoLoadingProgressView();
			}

			public android.graphics.Bitmap getDefaultVideoPoster()
			{
				return super.getDefaultVideoPoster();
			}

			public boolean onConsoleMessage(android.webkit.ConsoleMessage consoleMessage)
			{
				// Each page console message is logged with its source URL and line number.
				Logger.i("[WebKit]: " + consoleMessage.sourceId() + " \nline:" + consoleMessage.lineNumber() + "  \nmessage:" +
						 consoleMessage.message() + "[END]\n");
				return super.onConsoleMessage(consoleMessage);
			}

			public void onReceivedTitle(WebView view, String title)
			{
				super.onReceivedTitle(view, title);
				// Each page's title replaces the action bar title.
				getSupportActionBar().setTitle(title);
			}

			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
				// newProgress runs 0 to 100 and feeds the progress bar directly.
				loadprogress.setProgress(newProgress);
			}
		});
		webview.setWebViewClient(new WebViewClient()
		{
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				super.onReceivedSslError(view, handler, error);
				Logger.e(error.getUrl() + "   \tError:" + error.toString());
				// After logging, cancel stops the load of that resource.
				handler.cancel();
			}

			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
			{
				super.onReceivedError(view, request, error);

				// These logs are written only on API 21 and later.
				if(Build.VERSION.SDK_INT >= 21){
					Logger.e("WebResourceRequest: " + request.getUrl() + request.getRequestHeaders() + error.toString());
				}
			}

			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
			{
				return super.shouldOverrideUrlLoading(view, request);
			}

			// Always returns true, so WebView never navigates on its own. http(s) pages are loaded
			// explicitly with loadUrl. For example, "tel:123" becomes a VIEW intent; if no app
			// handles it, the failure is logged and the current page stays.
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Non-http(s) schemes are handed to other apps
				if(url.startsWith("http://")||url.startsWith("https://")){
					view.loadUrl(url);
				}else{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Logger.e("No handler for: " + url);
					}
				}
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				// The bar is shown at each page start and hidden again in onPageFinished.
				loadprogress.setVisibility(View.VISIBLE);
			}

			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
			{
				super.onReceivedHttpError(view, request, errorResponse);

				if (Build.VERSION.SDK_INT >= 21) {
					Logger.e(String.valueOf(errorResponse.getResponseHeaders()));
				}
			}

			public void onLoadResource(WebView view, String url)
			{
				super.onLoadResource(view, url);
			}

			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				loadprogress.setVisibility(View.GONE);
				// Arrow states come from the history after every finished page. Before the first
				// page finishes, they keep their layout state.
				prevPage.setEnabled(webview.canGoBack());
				nextPage.setEnabled(webview.canGoForward());
			}
		});
		prevPage.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				// The history checks make taps harmless when there is nothing to go back or
				// forward to.
				if (webview.canGoBack()) {
					webview.goBack();
				}
			}
		});
		nextPage.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				if (webview.canGoForward()) {
					webview.goForward();
				}
			}
		});
		refresh.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				webview.reload();
			}
		});
		stopLoading.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				webview.stopLoading();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// With hideNavi true the menu is never inflated, which also removes the
		// open-in-external-browser item.
		if (!hideNavi) {
			getMenuInflater().inflate(R.menu.menu_webpage, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	protected void onPause()
	{
		super.onPause();
		// Pausing and resuming the WebView alongside the activity keeps page activity in step with
		// the screen's lifecycle.
		webview.onPause();
	}

	protected void onResume()
	{
		super.onResume();
		webview.onResume();
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.open_external_browser) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// This makes the same url-or-data choice as the first load, not the page currently
			// shown.
			intent.setData(TextUtils.isEmpty(url) ? getIntent().getData() : Uri.parse(url));
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

    /**
     * Incoming TranObject messages are ignored on this screen.
     */
    @Override
    public void getMessage(TranObject msg) {

    }
}
