/*
 * Loads order details from the server with a GET request to api/Order/GetOrderInfo, passing the
 * order id and the user id as query parameters. The view given to the constructor is cast to
 * BaseActivity to build the SocialApi, so it must be an instance of that class or the cast throws
 * ClassCastException. Each of the three outcomes is passed unchanged to the caller's callback. A
 * null callback silently drops the result.
 */
package com.galdarix.staff.client.interfaces.model;

import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.interfaces.presenter.JsonResolverBizCallBack;
import com.galdarix.staff.client.interfaces.view.IProductView;
import com.galdarix.staff.client.ui.base.BaseActivity;

public class ProductModel implements IProductModel {
    /**
     * Used only as the activity that backs the request.
     */
    private IProductView mIProductView;

    public ProductModel(IProductView iProductView) {
        mIProductView = iProductView;
    }

    @Override
    public void load(int uid, int proId, final JsonResolverBizCallBack callback) {
        // The builder collects the path, parameters and resolver before sendGetRequest starts the
        // request. The response arrives later through the resolver, not as a return value.
        BaseApi.FunctionalRequestParamsBuilder
                .initParams(new SocialApi((BaseActivity) mIProductView))
                .setQueryPath("api/Order/GetOrderInfo")
                .addQueryParameter("OrderId", proId)
                .addQueryParameter("uid", uid)
                .setJsonResolverCallback(new BaseApi.JsonResponseResolverCallback() {
                    @Override
                    public void onDataSuccess(String jsonData, String rawData, String errorMessage) {
                        if (callback != null) {
                            callback.onDataSuccess(jsonData, rawData, errorMessage);
                        }
                    }

                    @Override
                    public void onDataError(int resultCode, String rawData, String errorMessage) {
                        if (callback != null) {
                            callback.onDataError(resultCode, rawData, errorMessage);
                        }
                    }

                    @Override
                    public void onRequestFailure(int requestCode, String errorMessage) {
                        if (callback != null) {
                            callback.onRequestFailure(requestCode, errorMessage);
                        }
                    }

                })
                .sendGetRequest();
    }
}
