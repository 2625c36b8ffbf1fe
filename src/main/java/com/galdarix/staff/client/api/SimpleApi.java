/*
 * Wraps the staff client's HTTP calls as one method per endpoint. Each method fills an xUtils
 * RequestParams with query or body values and hands it, with a JsonResponseResolverCallback, to
 * the inherited sendGetRequest or sendPostRequest, or builds the same request through
 * FunctionalRequestParamsBuilder. getServerHost picks the server host from the static INDEV flag.
 * The version check instead goes to socialHost through httpUtils directly, with a raw String
 * callback. Each getInstance call creates a fresh object bound to the given Context. Request
 * methods return void and deliver results only through their callbacks.
 */
package com.galdarix.staff.client.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.staff.client.cipher.AESCipher;
import com.galdarix.staff.client.util.HashParamsInjector;
import com.galdarix.staff.client.util.Logger;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONObject;

/**
 * api集合
 */

public class SimpleApi extends BaseApi {

    /**
     * Static and mutable, so changing it switches the host that getServerHost returns for every
     * instance at once. The default, false, selects serverHost.
     */
    public static boolean INDEV = false;//开发状态
    /**
     * Host returned only while INDEV is true.
     */
    public static final String dev_serverHost = "http://192.168.1.65:1188/";
    public static final String serverHost = "http://203.0.113.10:1287/";

    // 社交版本服务器地址，版本升级也走这里
    public static final String socialHost = "http://203.0.113.10:1009/";
    private Activity baseActivity;


    public SimpleApi(Context context) {
        super(context);

    }

    /**
     * Builds a new SimpleApi on each call with no caching, so instances share only static state
     * such as INDEV.
     */
    public static SimpleApi getInstance(Context context) {
        return new SimpleApi(context);
    }

    @Override
    public String getServerHost() {
        // The choice is made on every call, so a change to INDEV takes effect on the next request
        // without rebuilding the instance.
        return INDEV ? dev_serverHost : serverHost;
    }

    //检测APK版本号
    public void updateApk(RequestCallBack<String> response) {
        RequestParams params = new RequestParams();
        Log.d("request", "GET " + queryUri9("/Mobile/api/AndroidVersion") + params.getQueryStringParams());
        // Sets the cache size to zero before sending so the version response is not served from a
        // cached copy. The change is made on the httpUtils object itself, not on this request's
        // params.
        httpUtils.configHttpCacheSize(0);
        httpUtils.send(HttpRequest.HttpMethod.GET, queryUri9("/Mobile/api/AndroidVersion"), params, response);
    }

    //加载社交版本商品
    private String queryUri9(String relPath) {
        // Plain concatenation with no slash handling, so the relative path is appended to
        // socialHost exactly as given.
        return socialHost + relPath;
    }

    /**
     * 商品列表
     *
     * @param page
     * @param callback
     */
    public void listGoods(int page, JsonResponseResolverCallback callback) {
        RequestParams params = new RequestParams();
        // The page number is sent as given. No range check is made here.
        params.addQueryStringParameter("page", page);
        sendGetRequest("api/Goods/List", params, callback);
    }

    public void login(String mobile, String pwd, JsonResponseResolverCallback callback) {
        RequestParams params = new RequestParams();
        // The mobile number goes out under the parameter name Code. The captcha endpoints use
        // Mobile for the same value.
        params.addQueryStringParameter("Code", mobile);
        params.addQueryStringParameter("pwd", pwd);
        sendGetRequest("api/Staff/Login", params, callback);
    }

    public void modifyPassword(String phone, String code, String psw, JsonResponseResolverCallback callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("mobile", phone);
        // The phone, the new password and the verification code all travel in this one request.
        params.addQueryStringParameter("pwd", psw);
        params.addQueryStringParameter("code", code);
        sendGetRequest("api/Staff/ModifyPwd", params, callback);
    }


    public void sendPasswordCaptcha(String userphone, JsonResponseResolverCallback callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Mobile", userphone);
        // Runs after Mobile has been added and before sending, so whatever it puts into params
        // goes out with this request.
        HashParamsInjector.injectQuery(userphone, params);

        sendGetRequest("api/Staff/SendPwdValidate", params, callback);
    }

    /**
     * Takes the code before the phone, the reverse of checkMobileCaptha's order. Both are Strings,
     * so swapped arguments compile without error.
     */
    public void checkPasswordCaptcha(String code, String phone, JsonResponseResolverCallback callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Mobile", phone);
        params.addQueryStringParameter("Code", code);
        sendGetRequest("api/Staff/PwdValidate", params, callback);

    }


    public void financialDetails(int sid, int page, JsonResponseResolverCallback callback) {
        RequestParams params = new RequestParams();
        // Both integers are sent unchanged as the sid and page query values.
        params.addQueryStringParameter("sid", sid);
        params.addQueryStringParameter("page", page);
        sendGetRequest("api/Staff/MoneyDetail", params, callback);
    }

    /**
     * 修改手机号
     *
     * @param id
     * @param Mobile
     * @param callback
     */
    public void modifyPhoneNum(int id, String Mobile, JsonResponseResolverCallback callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Mobile", Mobile);
        params.addQueryStringParameter("id", id);
        sendGetRequest("api/Staff/ModifyMobile", params, callback);

    }


    public void getModifyPhoneNumCapcha(String Mobile, JsonResponseResolverCallback callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Mobile", Mobile);
        // Runs after Mobile is added, so the log line below prints params including anything
        // injected here.
        HashParamsInjector.injectQuery(Mobile, params);
        Logger.d(SimpleApi.this, " api/Staff/SendMobValidate  " + params);
        sendGetRequest("api/Staff/SendMobValidate", params, callback);
    }

    public void checkMobileCaptha(String Mobile, String Code, JsonResponseResolverCallback jsonResponseResolverCallback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Mobile", Mobile);
        params.addQueryStringParameter("Code", Code);
        sendGetRequest("api/Staff/MobValidate", params, jsonResponseResolverCallback);

    }

    /**
     * Takes the new password first and the old one second. Both are Strings, so swapping them at a
     * call site sends each under the wrong name.
     */
    public void changePassword(String new_password, String old_password, int id, JsonResponseResolverCallback callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("NewPwd", new_password);
        params.addQueryStringParameter("OldPwd", old_password);
        params.addQueryStringParameter("id", id);
        sendGetRequest("api/Staff/ChangePwd", params, callback);
    }


    /**
     * 订单列表
     *
     * @param sid
     * @param page
     * @param callback
     */
    public void orderList(int sid, int page, JsonResponseResolverCallback callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("sid", sid);
        params.addQueryStringParameter("page", page);
        sendGetRequest("api/Staff/OrderList", params, callback);
    }

    /**
     * 注册新用户
     *
     * @param mobile
     * @param sid
     * @param callback
     */
    public void regCustomer(String mobile, String sid, String name, JsonResponseResolverCallback callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Mobile", mobile);
        // Every account created through this method is registered with the same fixed Pwd value.
        params.addQueryStringParameter("Pwd", "123456");
        params.addQueryStringParameter("StaffId", sid);
        try {
            // A non-empty name is sent as given. Otherwise a name is derived: the mobile is
            // encrypted with AESCipher under the fixed key shown, upper-cased, cut to its first 6
            // characters, every B is replaced by Q, and the result is prefixed with 客户. For
            // example, an encrypted text starting ab3bcd9 becomes AB3BCD, then AQ3QCD, then
            // 客户AQ3QCD.
            if (!TextUtils.isEmpty(name)) {
                params.addQueryStringParameter("Name", name);
            } else
                params.addQueryStringParameter("Name", "客户" + AESCipher.encrypt("77551155", mobile).toUpperCase().substring(0, 6).replace("B", "Q"));
        } catch (Exception e) {
            // An exception from encryption, or from substring when the output is shorter than six
            // characters, is only printed. Name is then left out, and the request below is still
            // sent.
            e.printStackTrace();
        }

        sendGetRequest("api/User/Register", params, callback);
    }

    /**
     * 修改用户信息
     */
    public void modifyUserInfo(int id, String name, String gender, String address, int age, File photofile, JsonResponseResolverCallback callback) {
        RequestParams params = new RequestParams();
        // Values are body parameters because the request is posted with sendPostRequest, so a file
        // can be attached.
        params.addBodyParameter("id", id);
        params.addBodyParameter("name", name);
        params.addBodyParameter("gender", gender);
        params.addBodyParameter("address", address);
        params.addBodyParameter("Age", age);

        // A null or missing file is skipped silently, and the other profile fields are still
        // posted without an avatar.
        if (photofile != null && photofile.exists())
            params.addBodyParameter("avatar", photofile);
        sendPostRequest("api/User/ModifyInfo", params, callback);
    }


    public void getUserInfo(int id, JsonResponseResolverCallback callback) {


        RequestParams params = new RequestParams();
        // The id is the only parameter for the user info lookup.
        params.addQueryStringParameter("id", id);

        sendGetRequest("api/User/Info", params, callback);
    }

    public void postOrder(int sid, int uid, String address, JsonResponseResolverCallback callback) {


        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Sid", sid);
        params.addQueryStringParameter("uid", uid);
        params.addQueryStringParameter("Address", address);

        sendGetRequest("api/Order/PostOrder", params, callback);
    }

    public void postOrderInfo(String orderId, int count, int goodId, double price, JsonResponseResolverCallback callback) {

        RequestParams params = new RequestParams();
        params.addQueryStringParameter("OrderId", orderId);
        // Count, goods id and price are sent as separate query values. The price is a double, so
        // its text form is whatever RequestParams makes of it.
        params.addQueryStringParameter("Count", count);
        params.addQueryStringParameter("GoodsId", goodId);
        params.addQueryStringParameter("Price", price);

        sendGetRequest("api/Order/PostOrderInfo", params, callback);
    }

    public void sendChatMessage(int fromId, int destId, String msg, JsonResponseResolverCallback callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("from", fromId);
        params.addQueryStringParameter("to", destId);
        params.addQueryStringParameter("content", msg);
        sendGetRequest("api/Order/PostOrder", params, callback);
    }


    /**
     * 首页广告图
     *
     * @param callback
     */
    public void bannerImages(JsonResponseResolverCallback callback) {
        RequestParams params = new RequestParams();
        // An empty RequestParams is still passed, since sendGetRequest takes one.
        sendGetRequest("api/user/BannerImg", params, callback);
    }


    /**
     * 已注册列表
     *
     * @param sid
     * @param callback
     */
    public void getCustomers(int sid, JsonResponseResolverCallback callback) {
        RequestParams params = new RequestParams();
        // Lists the registered customers for the given sid, which is sent as the only query value.
        params.addQueryStringParameter("sid", sid);
        sendGetRequest("api/Staff/GetUser", params, callback);
    }

    /**
     * 检查更新
     *
     * @param version  当前版本
     * @param callback
     */
    public void checkUpdateVersion(int version, int plat, JsonResponseResolverCallback callback) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("version", version);
        // plat 1 and plat 2 pick different update endpoints. Any other value sends no request, so
        // the callback is never invoked.
        if (plat == 1) {
            sendGetRequest("api/Common/Update", params, callback);
        } else if (plat == 2) {
            sendGetRequest("api/Common/UpdateUser", params, callback);
        }
    }

    /**
     * 体验店详情
     *
     * @param storeId
     * @param jsonResponseResolverCallback
     */
    public void experienceShopDetail(int storeId, JsonResponseResolverCallback jsonResponseResolverCallback) {
        // Fluent form of a GET request. The path, the id query value and the callback are set on
        // the builder, and nothing is sent until the final sendGetRequest.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("api/User/GetStoreInfo")
                .addQueryParameter("id", storeId)
                .setJsonResolverCallback(jsonResponseResolverCallback)
                .sendGetRequest();
    }

    /**
     * 懿家新居详情
     *
     * @param id
     * @param jsonResponseResolverCallback
     */
    public void livelihoodShopDetail(int id, JsonResponseResolverCallback jsonResponseResolverCallback) {
        // Same builder chain as experienceShopDetail, with a different path and the given id.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("api/User/GetPeopleLivelihoodInfo")
                .addQueryParameter("id", id)
                .setJsonResolverCallback(jsonResponseResolverCallback)
                .sendGetRequest();
    }

    /**
     * 加载切牌信息
     */
    public void loadEvent(int storeId, JsonResponseResolverCallback jsonResponseResolverCallback) {
        // The store id is sent under the query name id.
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("api/event/loadevent")
                .addQueryParameter("id", storeId)
                .setJsonResolverCallback(jsonResponseResolverCallback)
                .sendGetRequest();
    }

    /**
     * Adapts the JSON callback to OnLoadUnreadNewsCount, so every outcome reaches the listener as
     * one id and count pair.
     */
    public void loadUnreadNews(int storeId, final OnLoadUnreadNewsCount onLoadUnreadNewsCount) {
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/User/GetNewsCountById")
                .addQueryParameter("id", storeId)
                .setJsonResolverCallback(new JsonResponseResolverCallback() {
                    @Override
                    public void onDataSuccess(String code, String data, String msg) {
                        try {
                            // data is parsed as a JSON object with integer fields id and count.
                            // For example, {"id":42,"count":3} reports (42, 3). A missing field or
                            // non-JSON text throws and falls to the catch.
                            JSONObject jsonObject = new JSONObject(data);
                            int newsId = jsonObject.getInt("id");
                            int count = jsonObject.getInt("count");
                            // Each branch checks the listener for null, so passing null just
                            // discards the result.
                            if (onLoadUnreadNewsCount != null) onLoadUnreadNewsCount.latestNewsIdAndCount(newsId, count);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure reports (0, 0), the same pair used for server and
                            // network errors, so a caller cannot tell "no news" from a failure.
                            if (onLoadUnreadNewsCount != null) onLoadUnreadNewsCount.latestNewsIdAndCount(0, 0);
                        }
                    }

                    @Override
                    public void onDataError(int codeInt, String msg, String json) {
                        // A server-side error code is reduced to (0, 0). The code and message are
                        // dropped.
                        if (onLoadUnreadNewsCount != null) onLoadUnreadNewsCount.latestNewsIdAndCount(0, 0);
                    }

                    @Override
                    public void onRequestFailure(int exceptionCode, String msg) {
                        // A transport failure is also reported as (0, 0).
                        if (onLoadUnreadNewsCount != null) onLoadUnreadNewsCount.latestNewsIdAndCount(0, 0);
                    }
                })
                .sendGetRequest();
    }

    /**
     * Receives the latest news id and the unread count from loadUnreadNews, where (0, 0) stands
     * for any failure.
     */
    public interface OnLoadUnreadNewsCount {
        void latestNewsIdAndCount(int latestId, int count);
    }
}
