/*
 * Handles messages that WeChat passes to the app through the ShareSDK handler base class. A
 * request message reopens the app through its own launch intent, and a shown message whose media
 * is an app-extend object has its extInfo text displayed as a short toast; null messages are
 * ignored.
 */
package com.selrato.corp.capp.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

    @Override  
    public void onGetMessageFromWXReq(WXMediaMessage msg){  
        if(msg != null){
            Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(iLaunchMyself);  
        }  
    }

    @Override  
    public void onShowMessageFromWXReq(WXMediaMessage msg){  
        if(msg != null && msg.mediaObject != null  
                && (msg.mediaObject instanceof WXAppExtendObject)){  
            WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;  
            Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();  
        }  
    }
}
