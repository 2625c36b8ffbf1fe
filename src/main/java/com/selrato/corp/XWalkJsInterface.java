/*
 * Bridges a page shown in an XWalkView to native features: JavaScript calls the annotated methods
 * to read platform details, store strings in a Persistent store, clear the web cache, close the
 * Activity, read the user id and start WeChat or Alipay payments. Page-supplied JSON for WeChat is
 * parsed into ExtPayReq, copied into an SDK PayReq and sent through an IWXAPI. Alipay runs payV2
 * on a worker thread and reports back on the UI thread. Payment outcomes, and a missing WeChat
 * app, reach the host through the optional OnPayedLoadCallback set with setOnPayedLoadCallback.
 * The cache methods rely on setWebView having been called first, and cache and payment work is
 * posted to the UI thread with runOnUiThread.
 */
package com.selrato.corp;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.selrato.corp.app.Qtv4App;
import com.selrato.corp.consts.CommonConstants;
import com.selrato.corp.dao.PrepayIdRecorder;
import com.selrato.corp.utils.Persistent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

import razerdp.friendcircle.app.QTV4Util;

public class XWalkJsInterface {

    /**
     * Activity used for UI-thread posting, toasts, package queries, the payment SDKs and
     * closePage.
     */
    private Activity ctx;

    /**
     * Key-value store opened under the name given in the constructor; backs putStringTo and
     * getStringFrom.
     */
    Persistent mPersistent;
    /**
     * Set only through setWebView and null until then, so clearCache and clearCacheByUrl depend on
     * that call.
     */
    private XWalkView mWebView;
    /**
     * App id of the most recent WeChat payment request, written by both WeChat payment methods;
     * static, so it is shared by all instances and outlives them.
     */
    public static String wxPayAppId = "";

    public XWalkJsInterface(Activity ctx) {
        this.ctx = ctx;
        mPersistent = new Persistent(ctx, "_web_user_live_data");

    }

    @JavascriptInterface
    public String getSystemInfomation() {
        return "Android";
    }

    @JavascriptInterface
    public String getSystemVersion() {
        // Example: on API level 28 this returns "android-28".
        String version = "android-" + Build.VERSION.SDK_INT;
        Logger.d("[SystemVersion: " + version + "]");
        return version;
    }

    @JavascriptInterface
    public void putStringTo(String key, String value) {
        mPersistent.putString(key, value);
    }

    @JavascriptInterface
    public String getStringFrom(String key) {
        // Returns null when the key has never been stored.
        return mPersistent.getString(key, null);
    }

    @JavascriptInterface
    public void clearCache() {
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Passing true also removes disk-cached files, not only in-memory ones; any
                    // exception, such as when no view is set, is caught and printed instead of
                    // reaching the page.
                    mWebView.clearCache(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void clearCacheByUrl(final String url) {
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mWebView.clearCacheForSingleFile(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void closePage() {
        // Runs on the calling thread rather than being posted; finishing the Activity closes the
        // page that hosts this bridge.
        ctx.finish();
    }

    @JavascriptInterface
    public int getUid() {
        return QTV4Util.getId();
    }


    @JavascriptInterface
    public void payByWeixinPay(final String payReq) {
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The WeChat check runs before parsing, so without WeChat the JSON is never read
                // and the host only gets the failure callback.
                if (hasWeixin()) {
                    // Gson maps the page's keys (appid, partnerid, prepayid, package, noncestr,
                    // timestamp, sign) onto ExtPayReq, and each field is copied to the SDK request
                    // unchanged.
                    ExtPayReq extPayReq = new Gson().fromJson(payReq, ExtPayReq.class);
                    PayReq req = new PayReq();
                    req.appId = extPayReq.appid;
                    req.partnerId = extPayReq.partnerid;
                    req.prepayId = extPayReq.prepayid;
                    req.packageValue = extPayReq.packageX;
                    req.nonceStr = extPayReq.noncestr;
                    req.timeStamp = extPayReq.timestamp;
                    req.sign = extPayReq.sign;

                    Logger.d("MicroMsg.微信支付信息："+extPayReq.toString());
                    // Stored before sendReq; the value stays until the next WeChat payment call
                    // replaces it.
                    wxPayAppId = req.appId;

                    // The SDK handle is created and registered with the request's own app id on
                    // every call, so each payment may carry a different app id.
                    IWXAPI msgApi = WXAPIFactory.createWXAPI(ctx, req.appId);
                    msgApi.registerApp(req.appId);
                    msgApi.sendReq(req);
                    Toast.makeText(ctx, "正在调起微信支付", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ctx, "您没有安装微信不能使用微信支付", Toast.LENGTH_SHORT).show();
                    // The failure payload comes from the Alipay result helper, so the host gets
                    // the same failure data whichever payment path was chosen.
                    String result = CommonConstants.QAppWebGateway.alipayResultFail();
                    if (onPayedLoadCallback != null)
                        onPayedLoadCallback.failure(result);
                }
            }
        });
    }

    /**
     * Same flow as payByWeixinPay, except the toast comes before sending and the prepay id is
     * afterwards recorded under the tag "activity" for the current user.
     */
    @JavascriptInterface
    public void payByWeChatPayActivity(final String payReq) {
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasWeixin()) {
                    Toast.makeText(ctx, "正在调起微信支付", Toast.LENGTH_SHORT).show();

                    ExtPayReq extPayReq = new Gson().fromJson(payReq, ExtPayReq.class);
                    PayReq req = new PayReq();
                    req.appId = extPayReq.appid;
                    req.partnerId = extPayReq.partnerid;
                    req.prepayId = extPayReq.prepayid;
                    req.packageValue = extPayReq.packageX;
                    req.nonceStr = extPayReq.noncestr;
                    req.timeStamp = extPayReq.timestamp;
                    req.sign = extPayReq.sign;

                    Logger.d("MicroMsg.微信支付信息："+extPayReq.toString());
                    wxPayAppId = req.appId;

                    IWXAPI msgApi = WXAPIFactory.createWXAPI(ctx, req.appId);
                    msgApi.registerApp(req.appId);
                    msgApi.sendReq(req);
                    //放入prepayId
                    try {
                        // Recording happens after sendReq, and any failure in it is caught and
                        // printed so it cannot block the payment request already sent.
                        PrepayIdRecorder recorder = PrepayIdRecorder.getInstance(ctx, Qtv4App.getUidAsInt());
                        recorder.putPrepayId(req.prepayId, "activity");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(ctx, "您没有安装微信不能使用微信支付", Toast.LENGTH_SHORT).show();
                    String result = CommonConstants.QAppWebGateway.alipayResultFail();
                    if (onPayedLoadCallback != null)
                        onPayedLoadCallback.failure(result);
                }
            }
        });
    }


    /**
     * Scans every installed package name for the substring com.tencent.mm and stops at the first
     * match; any name that merely contains it also counts.
     */
    public boolean hasWeixin() {

        PackageManager packageManager = ctx.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        boolean hasWeixin = false;
        for (PackageInfo packageInfo : packageInfos) {
            String pn = packageInfo.packageName;
            if (pn.contains("com.tencent.mm")) {
                hasWeixin = true;
                break;
            }
        }
        return hasWeixin;
    }

    /**
     * payV2 blocks until the payment flow ends, so it runs on a new Thread; the outcome is then
     * posted back to the UI thread for the toast and callback.
     */
    @JavascriptInterface
    public void payByAlipay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ctx);
                // The true flag asks the SDK to show its loading indicator while it works.
                final Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PayResult payResult = new PayResult(result);
                        payResult.getResult();
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(ctx, "支付成功", Toast.LENGTH_SHORT).show();
                            String result = CommonConstants.QAppWebGateway.alipayResult();
                            if (onPayedLoadCallback != null) onPayedLoadCallback.success(result);

                        } else {
                            // Any status other than the success one lands here, and the raw status
                            // text is appended to the toast.
                            Toast.makeText(ctx, "支付失败:" + resultStatus, Toast.LENGTH_SHORT).show();
                            String result = CommonConstants.QAppWebGateway.alipayResultFail();
                            if (onPayedLoadCallback != null) onPayedLoadCallback.failure(result);
                        }

                    }
                });
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Host hook for payment outcomes; success fires only from the Alipay path, while failure fires
     * from Alipay or when WeChat is not installed.
     */
    public interface OnPayedLoadCallback {
        void success(String data);

        void failure(String errorMsg);
    }

    /**
     * Null until setOnPayedLoadCallback is called; every caller checks for null, so outcomes are
     * simply dropped without one.
     */
    OnPayedLoadCallback onPayedLoadCallback;

    public void setOnPayedLoadCallback(OnPayedLoadCallback callback) {

        this.onPayedLoadCallback = callback;
    }

    /**
     * Returns this so it can be chained straight after the constructor.
     */
    public XWalkJsInterface setWebView(XWalkView mWebView) {
        this.mWebView = mWebView;
        return this;
    }


    /**
     * Gson model of the WeChat payment JSON sent by the page; each field's SerializedName gives
     * its JSON key.
     */
    public static class ExtPayReq {

        @SerializedName("appid")
        public String appid;
        @SerializedName("partnerid")
        public String partnerid;
        @SerializedName("prepayid")
        public String prepayid;
        /**
         * package is a Java keyword, so the field is named packageX and the annotation keeps the
         * JSON key.
         */
        @SerializedName("package")
        public String packageX;
        @SerializedName("noncestr")
        public String noncestr;
        @SerializedName("timestamp")
        public String timestamp;

        @SerializedName("sign")
        public String sign;

        public static ExtPayReq objectFromData(String str) {

            return new Gson().fromJson(str, ExtPayReq.class);
        }

        /**
         * Reads the object stored as a JSON string under key; a malformed outer JSON or a missing
         * key throws JSONException, which yields null.
         */
        public static ExtPayReq objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                return new Gson().fromJson(jsonObject.getString(key), ExtPayReq.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        public static List<ExtPayReq> arrayExtPayReqFromData(String str) {

            Type listType = new TypeToken<ArrayList<ExtPayReq>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Same lookup as the keyed objectFromData, but a JSON error gives an empty list instead of
         * null.
         */
        public static List<ExtPayReq> arrayExtPayReqFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // ExtPayReq items rather than maps.
                Type listType = new TypeToken<ArrayList<ExtPayReq>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return new ArrayList<ExtPayReq>();
        }

        @Override
        public String toString() {
            return "ExtPayReq{" +
                    "appid='" + appid + '\'' +
                    ", partnerid='" + partnerid + '\'' +
                    ", prepayid='" + prepayid + '\'' +
                    ", packageX='" + packageX + '\'' +
                    ", noncestr='" + noncestr + '\'' +
                    ", timestamp='" + timestamp + '\'' +
                    ", sign='" + sign + '\'' +
                    '}';
        }
    }
}
