/*
 * Shows a host's live room as a web page in a full-screen HighLevelXWalkView. start puts the host
 * uid into the intent, and onCreate reads it back and appends it as a query parameter to the
 * gateway's live address. When the page's script closes its window, the activity finishes.
 * Activity results and the activity's destruction are passed on to the view, so pages that open
 * other screens get their results.
 */
package com.selrato.corp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.selrato.corp.consts.CommonConstants;
import com.selrato.corp.widget.HighLevelXWalkView;

import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * 观看直播间：在网页中打开直播页并带上主播的用户ID
 */
public class PlayingLiveActivity extends Activity {
    /**
     * The same key names both the intent extra and the query parameter the page receives.
     */
    public static final String EXTRA_HOST_UID = "userid";

    private HighLevelXWalkView xwalkView;

    /**
     * @param hostUid 主播的用户ID
     */
    public static void start(Activity activity, int hostUid) {
        activity.startActivity(new Intent(activity, PlayingLiveActivity.class).putExtra(EXTRA_HOST_UID, hostUid));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int hostUid = getIntent().getIntExtra(EXTRA_HOST_UID, 0);
        xwalkView = new HighLevelXWalkView(this);
        setContentView(xwalkView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        xwalkView.setCustomWebClient(new HighLevelXWalkView.OpenQTV4XWalkClient(xwalkView) {
            @Override
            public void onPageLoadStartedN(XWalkView view, String url) {
            }

            @Override
            public void onPageLoadStoppedN(XWalkView view, String url, XWalkUIClient.LoadStatus status) {
            }

            @Override
            public void onJavascriptCloseWindow(XWalkView view) {
                super.onJavascriptCloseWindow(view);
                finish();
            }
        });
        // With hostUid 42, the loaded address is the gateway's live address followed by
        // "&userid=42"; a missing extra sends 0.
        xwalkView.loadUrl(CommonConstants.QAppWebGateway.live() + "&" + EXTRA_HOST_UID + "=" + hostUid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (xwalkView != null) {
            xwalkView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (xwalkView != null) {
            xwalkView.onDestroy();
        }
    }
}
