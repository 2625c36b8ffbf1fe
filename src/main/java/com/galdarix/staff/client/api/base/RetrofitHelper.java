package com.galdarix.staff.client.api.base;

import android.os.Handler;
import android.os.Looper;

import com.galdarix.staff.client.app.ConstantsShoppingOrder;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared Retrofit for the shop API (ShoppingAPI), based at
 * ConstantsShoppingOrder.ShoppingOrder.endPoint(). The instance is rebuilt when that end point
 * changes (DEV_MODE is switched at start-up). Callbacks run on the main thread, since the
 * screens update their views and show toasts from them.
 */
public class RetrofitHelper {

    private static Retrofit retrofit;

    private static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private RetrofitHelper() {
    }

    public static synchronized Retrofit obtain() {
        String baseUrl = ConstantsShoppingOrder.ShoppingOrder.endPoint();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(MAIN_THREAD)
                    .build();
        }
        return retrofit;
    }

    public static <T> T getApi(Class<T> service) {
        return obtain().create(service);
    }
}
