/*
 * Asks a news-message endpoint whether new items exist for the current user and turns the reply
 * into badge updates on a NewRedPointView. requestUpdateNews builds a GET from the user id in
 * Qtv4App and the caller's type. The success callback parses the JSON by hand: a top-level result
 * of 1 is required, and then the type and isnew fields of each entry in the data array are read.
 * Query and JSON key names come from the public constants, whose suffix names the JSON type read.
 */
package com.selrato.corp.ui.presenter;

import android.text.TextUtils;

import com.selrato.corp.app.Qtv4App;
import com.selrato.corp.ui.views.NewRedPointView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NewRedPointNotifyPresenter {

    NewRedPointView view;

    public NewRedPointNotifyPresenter(NewRedPointView view) {
        this.view = view;
    }

    public void requestUpdateNews(final int type) {
        String uri = getUri();
        // getUri returns a fixed non-empty address, so this guard passes as written; an empty
        // endpoint would end the request before any network call.
        if (TextUtils.isEmpty(uri)) return;
        RequestParams params = new RequestParams();
        params.setCacheSize(0L);
        params.addQueryStringParameter("uid", String.valueOf(Qtv4App.getUidAsInt()));
        params.addQueryStringParameter(TYPE_INT, String.valueOf(type));
        params.setUri(uri);
        x.http().get(
                params,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int result = jsonObject.getInt("result"); // 1-success
                            // Any result other than 1 drops the whole reply without touching the
                            // view. A missing key or wrong type throws JSONException, which is
                            // caught below and also skips the remaining entries.
                            if (1 != result) return;
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject category = jsonArray.getJSONObject(i);
                                int ca = category.getInt("type");
                                boolean isnew = category.getBoolean(IS_NEW_BOOL);
                                // Only entry type 5 drives a badge, through updateBadge1; entries
                                // of other types are parsed and then ignored.
                                switch (ca) {
                                    case 5: {
                                        view.updateBadge1(isnew);
                                        break;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {

                    }

                    @Override
                    public void onFinished() {

                    }
                }
        );
    }

    public static final String TYPE_INT = "type";
    public static final String CATEGORY_INT = "category";
    public static final String IS_NEW_BOOL = "isnew";

    private String getUri() {
        return "http://203.0.113.10:1287/Mobile/api/NewsMessage";
    }
}
