/*
 * Receives WeChat payment results, turns each into a broadcast carrying a page URL, then closes
 * itself. The IWXAPI built in onCreate routes the launching intent, and any later one from
 * onNewIntent, to onResp. There a PrepayIdRecorder, keyed by the current user id, uses the prepay
 * id to choose between two broadcast actions and their URL builders. Each of errCode 0, -1 and -2
 * then picks a URL.
 */
package com.selrato.corp.capp.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.selrato.corp.XWalkJsInterface;
import com.selrato.corp.app.Qtv4App;
import com.selrato.corp.capp.R;
import com.selrato.corp.consts.CommonConstants;
import com.selrato.corp.dao.PrepayIdRecorder;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.Log;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    private static final String TAG = "MicroMsg.opensdk.WXPayEntryActivity";
    /**
     * Broadcast action used for payments the recorder does not flag; the extra "url" holds the
     * result page.
     */
    public final static String URL_INTENT = "xwalk.load.url";
    /**
     * Broadcast action used when the recorder flags the prepay id, or when the lookup throws.
     */
    public final static String URL_INTENT_MAIN = "xwalk.load.url.main";
    private IWXAPI api;
    boolean showLog = true;
    /**
     * Stays null if construction in onCreate throws; onResp then retries it.
     */
    PrepayIdRecorder prepayIdRecorder=null;

    @Override  
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);

        api = WXAPIFactory.createWXAPI(this, XWalkJsInterface.wxPayAppId);
        // Runs before the recorder is built below, so a response delivered during this call finds
        // prepayIdRecorder still null and relies on the retry in onResp.
        api.handleIntent(getIntent(), this);
        try {
            prepayIdRecorder=new PrepayIdRecorder(this, Qtv4App.getUidAsInt());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent() matches the result being handled now.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override  
    public void onReq(BaseReq req) {  
    }  
  
    @Override  
    public void onResp(BaseResp resp) {
        Log.d("MicroMsg.opensdk.WXPayEntryActivity", "onPayFinish, errCode = " + resp.errCode);
        if (resp instanceof PayResp) {
            PayResp re = (PayResp) resp;
            String msg = String.format("onPayFinish, \nerrCode= %d\nerrStr= %s\nopenId= %s\ntransaction=%s\nprepayId= %s \nreturnKey= %s \nextData=%s \n",
                    resp.errCode, resp.errStr, resp.openId, resp.transaction,
                    re.prepayId, re.returnKey, re.extData);
            if (showLog)
                Log.d("MicroMsg.opensdk.WXPayEntryActivity", msg);
            // A failed lookup sets this to true, so an error in the recorder sends the result to
            // the main action with the wechatPayForActivty URL.
            boolean shouldGoMainActivity=false;
            try {
                if(prepayIdRecorder==null){
                    prepayIdRecorder=new PrepayIdRecorder(this, Qtv4App.getUidAsInt());
                }
                shouldGoMainActivity=prepayIdRecorder.isSignUpActivity(((PayResp) resp).prepayId);
            } catch (Exception e) {
                e.printStackTrace();
                shouldGoMainActivity=true;
            }

            // Only codes 0, -1 and -2 are handled; any other code sends no broadcast and leaves
            // the activity open. Codes -1 and -2 build the same URLs, and -2 shows a toast first.
            if(re.errCode==0){

                if (shouldGoMainActivity) {
                    Intent intent = new Intent(URL_INTENT_MAIN);
                    intent.putExtra("url", CommonConstants.QAppWebGateway.wechatPayForActivty(re.errCode, re.prepayId));
                    sendBroadcast(intent);
                    finish();

                } else {
                    Intent intent = new Intent(URL_INTENT);
                    intent.putExtra("url", CommonConstants.QAppWebGateway.alipayResult());
                    sendBroadcast(intent);
                    finish();
                }
            }else if(re.errCode== -1){
                if (shouldGoMainActivity) {
                    Intent intent = new Intent(URL_INTENT_MAIN);
                    intent.putExtra("url", CommonConstants.QAppWebGateway.wechatPayForActivty(re.errCode, re.prepayId));
                    sendBroadcast(intent);
                    finish();
                } else {
                    Intent intent = new Intent(URL_INTENT);
                    intent.putExtra("url", CommonConstants.QAppWebGateway.alipayResultFail());
                    sendBroadcast(intent);
                    finish();
                }

            }else if(re.errCode== -2){
                Toast.makeText(this,"支付取消(-2)",Toast.LENGTH_SHORT).show();

                if (shouldGoMainActivity) {
                    Intent intent = new Intent(URL_INTENT_MAIN);
                    intent.putExtra("url", CommonConstants.QAppWebGateway.wechatPayForActivty(re.errCode, re.prepayId));
                    sendBroadcast(intent);
                    finish();
                } else {
                    Intent intent = new Intent(URL_INTENT);
                    intent.putExtra("url", CommonConstants.QAppWebGateway.alipayResultFail());
                    sendBroadcast(intent);
                    finish();
                }
            }
        }
    }
}
