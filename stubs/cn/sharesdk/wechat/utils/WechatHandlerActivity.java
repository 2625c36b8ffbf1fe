// Stand-in for ShareSDK's WeChat utils (cn.sharesdk.wechat.utils.WechatHandlerActivity): the
// Activity WeChat would start with requests. No WeChat client talks to this build, so no request
// arrives: the Activity finishes at once; subclasses override the two hooks, which receive the
// message of a request when there is one.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** WeChat asks this app for content. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat asks this app to show content. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
