/*
 * Builds one Retrofit instance on first use and creates API proxies from it. Every service from
 * getApi shares the gateway base URL and the Gson converter. Each response callback is posted onto
 * the main thread's Looper.
 */
package com.selrato.corp.api;

import android.os.Handler;
import android.os.Looper;

import com.selrato.corp.consts.CommonConstants;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 以Q-App网关为基地址创建Retrofit接口; callbacks run on the main thread, where the screens
 * update their views.
 */
public class RetrofitHelper {
    private static Retrofit retrofit;

    /**
     * Synchronized so that two threads calling getApi at the same time cannot both see null and
     * build two instances.
     */
    private static synchronized Retrofit retrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(CommonConstants.QAppApiGateway.endPoint())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        private final Handler main = new Handler(Looper.getMainLooper());

                        @Override
                        public void execute(Runnable command) {
                            main.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }

    public static <T> T getApi(Class<T> service) {
        return retrofit().create(service);
    }
}
