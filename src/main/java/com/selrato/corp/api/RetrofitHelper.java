package com.selrato.corp.api;

import com.selrato.corp.consts.CommonConstants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 以Q-App网关为基地址创建Retrofit接口
 */
public class RetrofitHelper {
    private static Retrofit retrofit;

    private static synchronized Retrofit retrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(CommonConstants.QAppApiGateway.endPoint())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    public static <T> T getApi(Class<T> service) {
        return retrofit().create(service);
    }
}
