package com.galdarix.staff.client.util;

import com.galdarix.staff.client.app.Constants;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

/**
 * JSON helpers shared by the HTTP calls and the IM socket.
 */
public class JsonParser {
    private static final Gson GSON = new Gson();

    /**
     * Gson parser for T. Use it as {@code new JSONObjectMutualParser<X>(){}.parseToObject(json)}:
     * the anonymous subclass keeps X, which is read back as the target type.
     */
    public static abstract class JSONObjectMutualParser<T> {
        private final Type type;

        protected JSONObjectMutualParser() {
            Type superclass = getClass().getGenericSuperclass();
            if (!(superclass instanceof ParameterizedType)) {
                throw new IllegalStateException("JSONObjectMutualParser needs a type argument");
            }
            type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }

        public T parseToObject(String json) {
            return GSON.fromJson(json, type);
        }
    }

    /** Turns an entity into the UTF-8 JSON bytes sent over the IM socket. */
    public static class JsonDataConversation {
        public byte[] setConvertFromObject(Object object) {
            return GSON.toJson(object).getBytes(Charset.forName("UTF-8"));
        }
    }

    /**
     * xUtils callback that hands over the whole response body (onSucceed), a refusal in the server
     * envelope, whose result is a number other than 1 (onFailed: result, msg), or the transport
     * error (onFailed: NETWORK_ANOMALY, message).
     */
    public static abstract class BaseHttpCallBack extends RequestCallBack<String> {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            Object result = null;
            JSONObject json = null;
            try {
                json = new JSONObject(responseInfo.result);
                result = json.opt(Constants.JSON_RESULT_SYMBOL);
            } catch (JSONException | NullPointerException e) {
                // not an envelope: the body goes on whole
            }
            if (result instanceof Number && ((Number) result).intValue() != Constants.RESULT_SUCCESS) {
                onFailed(((Number) result).intValue(), json.optString("msg", ""));
            } else {
                onSucceed(responseInfo.result);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            onFailed(Constants.NETWORK_ANOMALY, msg);
        }

        public abstract void onSucceed(String result);

        public abstract void onFailed(int errorCode, String errorMessage);
    }

    /**
     * xUtils callback that reads the server envelope {"result":int,"msg":string,"data":...}.
     * result 1: onDataSuccess(result, data as text, msg); any other result or a body that is not
     * such an object: onDataError(code, msg, data or body); transport failure: onRequestFailure.
     */
    public static abstract class JsonResponseResolverCallback extends RequestCallBack<String> {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String body = responseInfo.result;
            JSONObject json;
            try {
                json = new JSONObject(body);
            } catch (JSONException | NullPointerException e) {
                onDataError(-1, "数据解析错误", body);
                return;
            }
            int result = json.optInt(Constants.JSON_RESULT_SYMBOL, Constants.RESULT_FAILED);
            String message = json.optString("msg", "");
            String data = json.has("data") && !json.isNull("data") ? json.opt("data").toString() : null;
            if (result == Constants.RESULT_SUCCESS) {
                onDataSuccess(String.valueOf(result), data, message);
            } else {
                onDataError(result, message, data != null ? data : body);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            onRequestFailure(Constants.NETWORK_ANOMALY, msg);
        }

        public abstract void onDataSuccess(String result, String data, String message);

        public abstract void onDataError(int code, String message, String data);

        public abstract void onRequestFailure(int code, String message);
    }
}
