/*
 * Fetches the shopping points balance and pages of the points running account for a
 * ShoppingPointsView. It parses the JSON replies and pushes the results into the view. Both
 * requests use the activity they are given for the API client and the user id. The account list
 * works page by page: each page is appended, and the empty state is shown only for the first page.
 */
package com.galdarix.staff.client.ui.presenter;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.ShoppingPointsRunningAccountEntity;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.galdarix.staff.client.ui.view.ShoppingPointsView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingPointsPresenter {
    private ShoppingPointsView view;
    BaseActivity activity;
    private boolean INDEV = false;
    public ShoppingPointsPresenter(ShoppingPointsView view) {
        this.view = view;
        // activity stays null when the view is not a BaseActivity. getShoppingPointAcounts passes
        // its parameter to SocialApi, not this field.
        if (view instanceof BaseActivity) {
            activity = (BaseActivity) view;
        }
    }

    public void getPersonalShoppingPointsData(BaseActivity activity) {
        SocialApi.getInstance(activity).getMyShoppingPoints(activity.getUid(), new BaseApi.JsonResponseResolverCallback() {
            @Override
            public void onDataSuccess(String message, String data, String extra) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A reply without a point key leaves the displayed value unchanged; a point of
                    // 350 is shown as the string "350".
                    if (jsonObject.has("point")) {
                        int point = jsonObject.getInt("point");
                        view.setPointsValue(point + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Data errors and request failures are not passed to the view, so the balance keeps
            // whatever it showed before.
            @Override
            public void onDataError(int i, String s, String s1) {

            }

            @Override
            public void onRequestFailure(int i, String s) {

            }
        });
    }

    public void getShoppingPointAcounts(BaseActivity activity, final int page) {
        int uid = 0 ;
        int sid = 0 ;
        // Customer editions send the stored id as uid with sid 0, and others send it as sid with
        // uid 0; a stored id of 42 in the customer edition gives uid=42 sid=0.
        if(MyApplication.EDITION.equals(".CUSTOMER")){
            uid = SharePreferenceUtil.getInstance(activity).getId();
        }else{
            sid = SharePreferenceUtil.getInstance(activity).getId();
        }
        Log.i(getClass().getName(),"uid="+uid+" sid="+sid);
        view.showProgress();
        SocialApi.getInstance(activity).getMyShoppingPointAccount(uid, sid, page, new BaseApi.JsonResponseResolverCallback() {
            @Override
            public void onDataSuccess(String message, String data, String extra) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The page's entries are a JSON array held as a string under data, decoded by
                    // Gson into running-account entities.
                    if (jsonObject.has("data")) {
                        String da = jsonObject.getString("data");
                        Log.i(getClass().getName(), "data--->" + da);
                        Type type = new TypeToken<ArrayList<ShoppingPointsRunningAccountEntity>>() {
                        }.getType();
                        Gson gson = new Gson();
                        List<ShoppingPointsRunningAccountEntity> list = gson.fromJson(da, type);
                        view.addIntoList(list);
                        view.loadFinished();
                        // An empty later page only appends nothing, because an empty first page
                        // means there are no records at all while a later empty page just marks
                        // the end.
                        if(list.isEmpty()&&page==1){
                            view.noData();
                        }
                    } else {
                        view.loadFinished();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    view.loadFinished();
                }
            }

            @Override
            public void onDataError(int i, String s, String s1) {
                // Only a first-page error switches to the empty state; on later pages the list
                // already shown stays as it is.
                if(page==1)
                view.noData();
            }

            @Override
            public void onRequestFailure(int i, String s) {
                view.networkUnavailable();
            }
        });
    }


}
