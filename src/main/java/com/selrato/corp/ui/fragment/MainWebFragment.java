/*
 * Hosts a Crosswalk web view that loads a page URL, shows a progress view while pages load, and
 * exposes three JavaScript bridges named login, util and jsapi. The URL comes from the arguments
 * set by newInstance or loadUrl and is loaded in initXWalk during onCreateView. It can be reloaded
 * by refresh or replaced by a broadcast with the action registered in onCreate. The progress view
 * is shared between the page-load callbacks and the login bridge, and jsHasCalledStartProgress
 * stops a page-load stop event from hiding an indicator that the page's script started. Activity
 * results go to a RouteProxyActivityResultDispatcher when they match the request code captured
 * from the resource client, and are then passed to the web view as well.
 */
package com.selrato.corp.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.staff.client.service.GetMsgService;
import com.galdarix.staff.client.service.SendMsgService;
import com.galdarix.staff.client.util.Utils;
import com.orhanobut.logger.Logger;
import com.selrato.corp.XWalkCoreClient;
import com.selrato.corp.api.JsApi;
import com.selrato.corp.capp.R;
import com.selrato.corp.consts.CommonConstants;
import com.selrato.corp.ui.base.BaseCommonFragment;
import com.selrato.corp.ui.presenter.base.RouteProxyActivityResultDispatcher;
import com.selrato.corp.ui.views.XWalkGetter;
import com.selrato.corp.utils.JsBridgeLogin;
import com.selrato.corp.utils.JsBridgeUtil;
import com.selrato.corp.widget.HighLevelXWalkView;

import org.xwalk.core.XWalkCookieManager;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class MainWebFragment extends BaseCommonFragment implements XWalkGetter {
    /**
     * Argument key for the start URL, read back in onCreate.
     */
    public static final String ARGUMENT_URL = "url";

    String url;

    private HighLevelXWalkView mXWalkView;

    View progress;

    private HighLevelXWalkView.OnLoadIsMainPageEvent givenUrlEvent;

    /**
     * The URL is stored in the arguments so that onCreate can restore it when the fragment is
     * recreated.
     */
    public static MainWebFragment newInstance(String url) {
        MainWebFragment myFragment = new MainWebFragment();

        Bundle args = new Bundle();
        args.putString(ARGUMENT_URL, url);
        myFragment.setArguments(args);

        return myFragment;
    }

    public boolean canGoBack() {
        // Needs initXWalk to have run first; mXWalkView is null before onCreateView.
        return mXWalkView.getNavigationHistory().canGoBack();
    }

    public void goBack() {
        // Moves back exactly one history entry.
        mXWalkView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
    }

    public void setUrl(String url) {
        // Only updates the field. The page is not reloaded until refresh or initXWalk loads it.
        this.url = url;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString(ARGUMENT_URL);
        }

        loadUrlBroadCastReceiver = new LoadUrlBroadCastReceiver();
        // Registered on the activity here and unregistered in onDestroy, so for the fragment's
        // lifetime an intent with this action and a url extra loads that URL in the web view.
        Utils.registerReceiverNotExported(getActivity(), loadUrlBroadCastReceiver, new IntentFilter("xwalk.load.url.main"));

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if(getBaseActivity().getSupportActionBar() != null){
            getBaseActivity().getSupportActionBar().hide();
        }

        View view = inflater.inflate(R.layout.fragment_main_web, container, false);
        // Any failure while setting up the web view is printed, and the inflated view is still
        // returned.
        try {
            initXWalk(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    public void setGivenUrlEvent(HighLevelXWalkView.OnLoadIsMainPageEvent givenUrlEvent) {
        this.givenUrlEvent = givenUrlEvent;
    }

    public void refresh() {
        try {
            if (mXWalkView != null) {
                // History is cleared first, so after a refresh canGoBack reports false until the
                // user navigates again.
                mXWalkView.getNavigationHistory().clear();
                mXWalkView.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadUrl(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_URL, url);
        this.setArguments(bundle);
        this.url = url;
        // Needs mXWalkView, so this works only after initXWalk has found the view.
        mXWalkView.loadUrl(url);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Set while the page's script has started the progress view through the login bridge. While it
     * is set, page-load stop events leave the view visible.
     */
    boolean jsHasCalledStartProgress = false;

    public void initXWalk(View view) {
        // Both views come from the inflated layout, so loadUrl below must follow these lookups.
        mXWalkView = (HighLevelXWalkView) view.findViewById(R.id.activity_main);

        progress = view.findViewById(R.id.progress);

        loadUrl(url);

        // The cookies for the two gateway addresses are read here only to be logged.
        String cookie = new XWalkCookieManager().getCookie(CommonConstants.QAppWebGateway.endPoint());
        Logger.d("cookie: " + cookie);


        String cookie1 = new XWalkCookieManager().getCookie(CommonConstants.QAppWebGateway.index());
        Logger.d("Main cookie: " + cookie1);

        // Used by onActivityResult. It stays null if initXWalk fails before reaching this line.
        dispatcher = new RouteProxyActivityResultDispatcher(this);


        // URL loads intercepted by the resource client are loaded back into the same view.
        XWalkCoreClient client = new   XWalkCoreClient(mXWalkView){
            @Override
            public void onInterceptLoadUrl(XWalkView view,String curUrl) {
                view.loadUrl(curUrl);
            }
        };

        client.setRequestCodeObtained(new XWalkCoreClient.RequestCodeObtained() {
            @Override
            public void onRequestCode(int requestCode) {
                Logger.d("Retrieve request code: " + requestCode);
                // The reported request code is kept so that onActivityResult can tell which result
                // belongs to the dispatcher.
                cachedRequestCode = requestCode;
            }

            @Override
            public void onErrorRequestCode(String errorMsg) {
                Logger.d("Retrieve request Error code: " + errorMsg);

            }
        });

        // givenUrlEvent takes effect here only if setGivenUrlEvent was called before onCreateView;
        // a later call changes only the field.
        mXWalkView.setOnLoadIsMainPageEvent(givenUrlEvent);

        mXWalkView.setResourceClient(client);

        mXWalkView.setCustomWebClient(new HighLevelXWalkView.OpenQTV4XWalkClient(mXWalkView) {

            @Override
            public void onPageLoadStartedN(XWalkView view, String url) {
                try {
                    // A new page load clears the script flag so that the next stop event can hide
                    // the progress view again.
                    jsHasCalledStartProgress = false;
                    progress.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onJavascriptCloseWindow(XWalkView view) {
                super.onJavascriptCloseWindow(view);
                // A script that closes its window finishes the whole host activity.
                getBaseActivity().finish();

            }

            @Override
            public void onPageLoadStoppedN(XWalkView view, String url, XWalkUIClient.LoadStatus status) {
                try {
                    // If the page's script started the progress view, this stop event leaves it
                    // showing, and the script's own stop call hides it later.
                    if(jsHasCalledStartProgress){
                        return;
                    }
                    // The 300 ms delay keeps the progress view visible briefly after the load
                    // stops.
                    progress.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progress.setVisibility(View.INVISIBLE);
                        }
                    }, 300);

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
                super.onFullscreenToggled(view, enterFullscreen);
                getActivity();

            }
        });

        JsBridgeLogin login = new JsBridgeLogin(getActivity());


        login.setOnStartProgress(new JsBridgeLogin.OnStartProgress() {
            @Override
            public void onStart() {

                // Bridge callbacks switch to the UI thread before touching progress, because view
                // changes must be made on that thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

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
                        jsHasCalledStartProgress = false;

                        // Uses the same 300 ms delayed hide as the page-load stop path.
                        progress.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progress.setVisibility(View.INVISIBLE);
                            }
                        }, 300);

                    }
                });

            }
        });

        login.setOnEnd(new JsBridgeLogin.OnEnd() {
            @Override
            public void onComplete() {

                Intent getMsgIntent = new Intent();
                Intent sendMsgIntent = new Intent();
                getMsgIntent.setClass(getActivity(), GetMsgService.class);
                sendMsgIntent.setClass(getActivity(), SendMsgService.class);


                // Stopping both services before starting them restarts them after each login that
                // completes through the bridge.
                getActivity().stopService(getMsgIntent);
                getActivity().stopService(sendMsgIntent);

                getActivity().startService(getMsgIntent);
                getActivity().startService(sendMsgIntent);


            }
        });
        // Exposed to page scripts under the names login, util and jsapi.
        mXWalkView.addJavascriptInterface(login, "login");

        mXWalkView.addJavascriptInterface(new JsBridgeUtil(getActivity()), "util");

        mXWalkView.addJavascriptInterface(new JsApi(), "jsapi");

    }


    RouteProxyActivityResultDispatcher dispatcher;
    private int cachedRequestCode;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result whose code matches the last captured request code goes to the
        // dispatcher. For example, a cancelled result, or code 5 when 3 was captured, is skipped
        // here.
        if (resultCode == Activity.RESULT_OK && requestCode == cachedRequestCode) {

            dispatcher.dispatchResult(requestCode, resultCode, data);

        }

        Logger.d("Fragment onActivityResult");


        // Every result, whether or not it matched, is also forwarded to the web view.
        if (mXWalkView != null) {
            mXWalkView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (loadUrlBroadCastReceiver != null) {
                // Unregisters from the activity used in onCreate. Any error here is printed and
                // ignored.
                getActivity().unregisterReceiver(loadUrlBroadCastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mXWalkView != null) {
            // Releases the web view after the receiver has been removed.
            mXWalkView.onDestroy();
        }
    }

    @Override
    public XWalkView getXWalkView() {
        return mXWalkView;
    }

    LoadUrlBroadCastReceiver loadUrlBroadCastReceiver;

    /**
     * Loads the url extra into the current web view and ignores intents without it. mXWalkView is
     * null until onCreateView runs.
     */
    class LoadUrlBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("url")) {
                mXWalkView.loadUrl(intent.getStringExtra("url"));
            }

        }
    }
}
