/*
 * Shows one web page in a Crosswalk view at the ARouter path "/web/standalone", loading the url
 * that ARouter injects into the activity. The progress bar is shown when each page starts loading
 * and hidden 300 ms after it finishes, unless page JavaScript has taken it over through the
 * "login" bridge's start and stop callbacks; the jsHasCalledStartProgress flag records who owns
 * it. Pages also get "util" and "history" objects, and the history back calls close the activity
 * when there is no back entry. A non-exported "xwalk.load.url" broadcast can load another url into
 * the same view, and onDestroy tears down the view and unregisters that receiver.
 */
package com.selrato.corp.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galdarix.staff.client.service.GetMsgService;
import com.galdarix.staff.client.service.SendMsgService;
import com.galdarix.staff.client.util.Utils;
import com.selrato.corp.XWalkCoreClient;
import com.selrato.corp.XWalkJsInterface;
import com.selrato.corp.capp.R;
import com.selrato.corp.utils.JsBridgeLogin;
import com.selrato.corp.utils.JsBridgeUtil;
import com.selrato.corp.widget.HighLevelXWalkView;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * 独立网页窗口，这个窗口有可能是不存在历史的 所以需要重载退出的逻辑调用finish方法
 */
@Route(path = "/web/standalone")
public class StandaloneWebActivity extends Activity {

	public static final boolean DEBUG = false;
	private static final String TAG = "StandaloneWeb" + (DEBUG ? "" : "[!js]");
	private HighLevelXWalkView xwalkview;

	/**
	 * Filled by ARouter.inject from the "url" extra, and stays the empty string when that extra is
	 * absent.
	 */
	@Autowired(name = "url")
	String url = "";

	private LinearLayout progress;
	/**
	 * True while JavaScript owns the progress bar, either because the page url contains
	 * "startprogress=true" or because the bridge called onStart. It is reset at every page start
	 * and by the bridge's onStop.
	 */
	boolean jsHasCalledStartProgress = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Injection has to run before the final loadUrl(url), or that call would load the default
		// empty url.
		ARouter.getInstance().inject(this);
		setContentView(R.layout.activity_standalone_web);

		// 获取进度条
		progress = (LinearLayout) findViewById(R.id.progress);

		xwalkview = (HighLevelXWalkView) this.findViewById(R.id.xwalk_view);
		xwalkview.setCustomWebClient(new HighLevelXWalkView.OpenQTV4XWalkClient(xwalkview) {
			@Override
			public void onPageLoadStartedN(XWalkView view, String url) {
				// 启动页面截获事件
				try {
					// For example, a url ending "?startprogress=true" sets the flag again right
					// after the reset, so the stop callback leaves the bar showing for JavaScript
					// to close.
					jsHasCalledStartProgress = false;
					if (url.contains("startprogress=true"))
						jsHasCalledStartProgress = true;
					progress.setVisibility(View.VISIBLE);
					log(" 启动页面加载，进度条显示，js控制进度条标识为false: " + url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onJavascriptCloseWindow(XWalkView xWalkView) {
				super.onJavascriptCloseWindow(xWalkView);
				finish();
			}

			@Override
			public void onPageLoadStoppedN(XWalkView view, String url, XWalkUIClient.LoadStatus status) {
				// 结束页面截获事件
				try {
					if(jsHasCalledStartProgress){
						log(" 完成页面加载，js控制进度条为true，进度条已经交给js控制 "+url);
					}
					else{
						// Hidden 300 ms after the load stops, and only when JavaScript has not
						// claimed the bar.
						progress.postDelayed(new Runnable() {
							@Override
							public void run() {
								log(" 完成页面加载，js控制进度条为false，进度条依然自我控制 "+url);
								progress.setVisibility(LinearLayout.INVISIBLE);
							}
						},300);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// On both a successful and a failed payment, the given url is reloaded after 2000 ms.
		xwalkview.getxWalkJsInterface().setOnPayedLoadCallback(new XWalkJsInterface.OnPayedLoadCallback() {
			@Override
			public void success(String url) {
				xwalkview.postDelayed(new Runnable() {
					@Override
					public void run() {
						xwalkview.loadUrl(url);
					}
				}, 2000);

			}

			@Override
			public void failure(String url) {
				xwalkview.postDelayed(new Runnable() {
					@Override
					public void run() {
						xwalkview.loadUrl(url);
					}
				}, 2000);
			}
		});

		JsBridgeLogin login = new JsBridgeLogin(getActivity());

		//设置进度条的开启或者关闭的回调。客户端的进度条将由自我控制权交给js控制。
		login.setOnStartProgress(new JsBridgeLogin.OnStartProgress() {
			@Override
			public void onStart() {
				//是在子线程里面调用的
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						log(" !js调用了启动进度条，js接管了进度条控制权");
						// Setting the flag makes the next page-stop callback skip hiding the bar.
						jsHasCalledStartProgress = true;
						progress.setVisibility(View.VISIBLE);
					}
				});
			}

			@Override
			public void onStop() {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						log(" !js调用了关闭进度条，js归还了进度条控制权");
						jsHasCalledStartProgress = false;
						progress.postDelayed(new Runnable() {
							@Override
							public void run() {
								progress.setVisibility(View.INVISIBLE);
							}
						},300);
					}
				});
			}
		});

		login.setOnEnd(new JsBridgeLogin.OnEnd() {
			@Override
			public void onComplete() {
				// Both message services are stopped and then started again, so they restart after
				// the login bridge reports completion.
				Intent i = new Intent();
				Intent i1 = new Intent();
				i.setClass(getActivity(), GetMsgService.class);
				i1.setClass(getActivity(), SendMsgService.class);
				getActivity().stopService(i);
				getActivity().stopService(i1);
				getActivity().startService(i);
				getActivity().startService(i1);
			}
		});
		xwalkview.addJavascriptInterface(login, "login");

		xwalkview.addJavascriptInterface(new JsBridgeUtil(getActivity()), "util");
		xwalkview.addJavascriptInterface(new History(), "history");

		// Any intercepted url is loaded into this same view instead of being handed elsewhere.
		xwalkview.setResourceClient(new XWalkCoreClient(xwalkview) {
			@Override
			public void onInterceptLoadUrl(XWalkView view, String url) {
				view.loadUrl(url);
			}
		});

		// The receiver is kept in a field because onDestroy needs the same instance to unregister
		// it.
		loadUrlBroadCastReceiver = new LoadUrlBroadCastReceiver();
		Utils.registerReceiverNotExported(this, loadUrlBroadCastReceiver, new IntentFilter("xwalk.load.url"));

		xwalkview.loadUrl(url);
	}

	LoadUrlBroadCastReceiver loadUrlBroadCastReceiver;
	class LoadUrlBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.hasExtra("url")){
				String url = intent.getStringExtra("url");
				xwalkview.loadUrl(url);
			}
		}
	}

	/**
	 * Exposed to pages as "history". Navigation runs on the UI thread because calls from the
	 * bridge can arrive on another thread.
	 */
	class History{
		@JavascriptInterface
		public void go(final int steps){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The view is null after onDestroy, so late calls do nothing.
					if (xwalkview == null)
						return;
					//负数为回退
					if(steps < 0){
						// For example, go(-2) moves back two entries when at least one back entry
						// exists, and otherwise closes the window. A positive or zero step moves
						// forward only when canGoForward is true.
						if(xwalkview.getNavigationHistory().canGoBack())
							xwalkview.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, -steps);
						else{
							// A standalone window may have no history to return to, so going back
							// out of it closes the activity.
							finish();
						}
					}else{
						if(xwalkview.getNavigationHistory().canGoForward())
							xwalkview.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.FORWARD, steps);
					}
				}
			});
		}

		@JavascriptInterface
		public void back(){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (xwalkview == null)
						return;
					if(xwalkview.getNavigationHistory().canGoBack())
						xwalkview.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
					else
						finish();
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (xwalkview != null)
			xwalkview.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (xwalkview != null) {
			// The view is nulled after its own onDestroy so that pending History runnables return
			// early.
			xwalkview.onDestroy();
			xwalkview = null;
			System.gc();
			System.runFinalization();
		}

		unregisterReceiver(loadUrlBroadCastReceiver);
	}

	public Activity getActivity() {
		return this;
	}

	public void log(String log){
	}
}
