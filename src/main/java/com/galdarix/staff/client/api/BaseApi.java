package com.galdarix.staff.client.api;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Base of the xUtils HttpUtils API clients (SimpleApi, SocialApi, ...). A subclass supplies the
 * server host; requests go to host + relative path and answer with the envelope
 * {"result":int (1 = ok), "msg":string, "data":...}, which JsonResponseResolverCallback unpacks.
 */
public abstract class BaseApi {

    private static final String TAG = "BaseApi";

    protected Context context;

    protected HttpUtils httpUtils;

    public BaseApi(Context context) {
        this.context = context;
        this.httpUtils = new HttpUtils();
    }

    /**
     * Host with scheme and a trailing slash, e.g. the value of a subclass's serverHost constant.
     */
    public abstract String getServerHost();

    protected void sendGetRequest(String relativePath, RequestParams params, JsonResponseResolverCallback callback) {
        String url = getServerHost() + relativePath;
        Log.d(TAG, "GET " + url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, callback);
    }

    protected void sendPostRequest(String relativePath, RequestParams params, JsonResponseResolverCallback callback) {
        String url = getServerHost() + relativePath;
        Log.d(TAG, "POST " + url);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }

    /**
     * Fluent request: initParams(api).setQueryPath(path).addQueryParameter(k, v)...
     * .setJsonResolverCallback(cb).sendGetRequest() (or sendPostRequest()).
     */
    public static class FunctionalRequestParamsBuilder {

        private final BaseApi api;
        private final RequestParams params = new RequestParams();
        private String queryPath = "";
        private JsonResponseResolverCallback callback;

        private FunctionalRequestParamsBuilder(BaseApi api) {
            this.api = api;
        }

        public static FunctionalRequestParamsBuilder initParams(BaseApi api) {
            return new FunctionalRequestParamsBuilder(api);
        }

        /**
         * Path relative to the api's server host, e.g. "Api/User/MyUsers".
         */
        public FunctionalRequestParamsBuilder setQueryPath(String queryPath) {
            this.queryPath = queryPath;
            return this;
        }

        public FunctionalRequestParamsBuilder addQueryParameter(String key, Object value) {
            params.addQueryStringParameter(key, String.valueOf(value));
            return this;
        }

        public FunctionalRequestParamsBuilder addBodyParameter(String key, File file) {
            params.addBodyParameter(key, file);
            return this;
        }

        public FunctionalRequestParamsBuilder setJsonResolverCallback(JsonResponseResolverCallback callback) {
            this.callback = callback;
            return this;
        }

        public void sendGetRequest() {
            api.sendGetRequest(queryPath, params, callback);
        }

        public void sendPostRequest() {
            api.sendPostRequest(queryPath, params, callback);
        }
    }

    /**
     * Unpacks the server envelope {"result":int, "msg":string, "data":...}.
     * <ul>
     * <li>result 1 (or no result key): onDataSuccess(data, rawResponse, msg), where data is the
     * text of the "data" value (JSON text for objects and arrays) or the whole response when there
     * is no "data" key; callers parse the whole envelope from the second argument (e.g. UserInfo,
     * EntireCircleResponse, CrowdList);</li>
     * <li>a bare JSON array (lists answered without an envelope): onDataSuccess(raw, raw, "");</li>
     * <li>any other result: onDataError(result, msg, rawResponse);</li>
     * <li>any other response: onDataError(-1, rawResponse, rawResponse);</li>
     * <li>no response (network or HTTP error): onRequestFailure(code, message).</li>
     * </ul>
     */
    public static abstract class JsonResponseResolverCallback extends RequestCallBack<String> {

        private static final int RESULT_OK = 1;
        private static final int RESULT_UNPARSABLE = -1;

        public JsonResponseResolverCallback() {
        }

        public abstract void onDataSuccess(String data, String rawResponse, String msg);

        public abstract void onDataError(int result, String msg, String rawResponse);

        public abstract void onRequestFailure(int code, String msg);

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String raw = responseInfo.result;
            JSONObject json;
            try {
                json = new JSONObject(raw);
            } catch (JSONException | NullPointerException e) {
                if (raw != null && raw.trim().startsWith("[")) {
                    onDataSuccess(raw, raw, "");
                    return;
                }
                Log.w(TAG, "response is not a JSON object: " + raw);
                onDataError(RESULT_UNPARSABLE, raw, raw);
                return;
            }
            String msg = json.optString("msg");
            int result = json.has("result") ? json.optInt("result", RESULT_UNPARSABLE) : RESULT_OK;
            if (result == RESULT_OK) {
                String data = json.has("data") ? String.valueOf(json.opt("data")) : raw;
                onDataSuccess(data, raw, msg);
            } else {
                onDataError(result, msg, raw);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Log.w(TAG, "request failed: " + msg, error);
            onRequestFailure(error != null ? error.getExceptionCode() : 0, msg);
        }
    }
}
