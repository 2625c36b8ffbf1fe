package com.galdarix.staff.client.api.base;

import com.galdarix.staff.client.app.ConstantsShoppingOrder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared Retrofit for the shop API (ShoppingAPI), based at
 * ConstantsShoppingOrder.ShoppingOrder.endPoint(). The instance is rebuilt when that end point
 * changes (DEV_MODE is switched at start-up).
 */
public class RetrofitHelper {

    private static Retrofit retrofit;

    private RetrofitHelper() {
    }

    public static synchronized Retrofit obtain() {
        String baseUrl = ConstantsShoppingOrder.ShoppingOrder.endPoint();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static <T> T getApi(Class<T> service) {
        return obtain().create(service);
    }
}
