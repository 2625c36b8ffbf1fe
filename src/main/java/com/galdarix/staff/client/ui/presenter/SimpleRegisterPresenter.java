/*
 * Drives the registration screen through an HttpPort built from the view's activity: it fetches a
 * default inviter code to prefill, submits the registration, and passes verification-code requests
 * through. Success data goes to the view and data errors go to onFailure with the message. Request
 * failures go to onNetworkFailure, wrapped in a NetworkErrorException that carries the error code.
 */
package com.galdarix.staff.client.ui.presenter;

import android.accounts.NetworkErrorException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.app.HttpPort;
import com.galdarix.staff.client.ui.view.SimpleRegisterView;
import com.galdarix.staff.client.util.JsonParser.JsonResponseResolverCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleRegisterPresenter {
    private SimpleRegisterView view ;
    HttpPort port ;
    public SimpleRegisterPresenter(SimpleRegisterView view) {
        this.view = view;
        port = new HttpPort(view.getActivity());
    }
    public void getDefaultInviterCode(){
        port.getDefaultInviterCode(new BaseApi.JsonResponseResolverCallback() {
            @Override
            public void onDataSuccess(String s, String s1, String s2) {
                // The first reply string is decoded as an inviter code object, and its numeric
                // code is shown as text, so a code of 8801 fills "8801".
                InviterCode inviterCode = InviterCode.objectFromData(s);
                view.fillInviterCode(inviterCode.code+"");
            }

            @Override
            public void onDataError(int i, String s, String s1) {
                view.onFailure(s);
            }

            @Override
            public void onRequestFailure(int i, String s) {
                // The exception message is fixed text followed by the failure code, so a code of
                // 404 makes the message end in 404.
                view.onNetworkFailure(new NetworkErrorException("糟糕，网络出现问题:"+i));
            }
        });
    }
    public void register(String mobile,String verifycode,String password,String code){
        // The port receives the arguments in the order mobile, code, password, verifycode, which
        // differs from this method's parameter order.
        port.register(mobile, code, password, verifycode, new BaseApi.JsonResponseResolverCallback() {
            @Override
            public void onDataSuccess(String s, String s1, String s2) {
                    view.onSuccess(s,s1,s2);
            }

            @Override
            public void onDataError(int i, String s, String s1) {
                view.onFailure(s);
            }

            @Override
            public void onRequestFailure(int i, String s) {
                view.onNetworkFailure(new NetworkErrorException("糟糕，网络出现问题:"+i));
            }
        });
    }
    public void sendRegisterVerifyCode(String mobile,JsonResponseResolverCallback jsonResponseResovlerCallback){
        port.sendRegisterVerifyCode(mobile,jsonResponseResovlerCallback);
    }
    /**
     * JSON shape of the default inviter code reply, with Gson helpers that decode one object or a
     * list, either from the whole string or from the value under a given key.
     */
    public static class InviterCode {

        public int id;
        public int code;
        public int result;

        public static InviterCode objectFromData(String str) {

            return new Gson().fromJson(str, InviterCode.class);
        }

        /**
         * A missing key or malformed JSON is printed and yields null.
         */
        public static InviterCode objectFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                return new Gson().fromJson(jsonObject.getString(key), InviterCode.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public static List<InviterCode> arrayInviterCodeFromData(String str) {

            Type listType = new TypeToken<ArrayList<InviterCode>>() {
            }.getType();

            return new Gson().fromJson(str, listType);
        }

        /**
         * Unlike the single-object form, a missing key or malformed JSON here yields an empty list
         * rather than null.
         */
        public static List<InviterCode> arrayInviterCodeFromData(String str, String key) {

            try {
                JSONObject jsonObject = new JSONObject(str);

                Type listType = new TypeToken<ArrayList<InviterCode>>() {
                }.getType();

                return new Gson().fromJson(jsonObject.getString(key), listType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new ArrayList<InviterCode>();
        }
    }
}
