/*
 * Generates a six-digit captcha on the device, registers it with the server for the current user,
 * store, mobile and the "separatedId" intent extra, and on a successful reply shows it and starts
 * a countdown. The countdown runs on a Handler that reposts itself once a second, advancing
 * currentTime by one second until it reaches targetTime, which is ten minutes after the server's
 * reply time. When the countdown ends, the view is told to disable the captcha. Call destroyTask
 * when the screen goes away so the pending tick is removed.
 */
package com.galdarix.staff.client.presenter;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galdarix.staff.client.api.ShoppingAPI;
import com.galdarix.staff.client.api.base.RetrofitHelper;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.po.TimeDataWrapper;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.view.CaptchaView;

import java.net.HttpURLConnection;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CaptchaPresenter {


    public static final int CAPTCHA_EXPIRATION_UNIT_MILLIS = 1000 * 60 * 10;// 10 minutes
    private CaptchaView captchaView;
    private BaseActionBarActivity activity;


    Calendar currentTime;
    Calendar targetTime;

    public CaptchaPresenter(CaptchaView captchaView) {
        this.captchaView = captchaView;
        // The view must itself be a BaseActionBarActivity; any other CaptchaView implementation
        // fails this cast.
        activity = (BaseActionBarActivity) captchaView;
        count.set(1);
    }

    public BaseActionBarActivity getActivity() {
        return activity;
    }

    /**
     * A tick counter used only in the log lines; it starts at 1 and is reset to 1 when the
     * countdown ends.
     */
    AtomicInteger count = new AtomicInteger();

    public static final int EXPIRE_FLAG = 51000;

    /**
     * 提交生成验证码
     */
    public void submitCaptcha() {
        // Kept in the field so the callback can hand the same code to the view once the server
        // accepts it.
        captcha = generateCaptcha();
        ShoppingAPI shoppingAPI = RetrofitHelper.getApi(ShoppingAPI.class);
        SharePreferenceUtil sharePreferenceUtil = SharePreferenceUtil.getInstance(getActivity());

        Call<TimeDataWrapper> call = shoppingAPI.submitGenerateCaptcha(getActivity().getUid(), sharePreferenceUtil.getStoreId(), sharePreferenceUtil.getMobile(), getActivity().getIntent().getStringExtra("separatedId"), captcha);
        call.enqueue(new Callback<TimeDataWrapper>() {
            @Override
            public void onResponse(Call<TimeDataWrapper> call, Response<TimeDataWrapper> response) {
                // Accepts any status from 200 up to 301 and needs sta to be 1; otherwise the
                // captcha stays hidden and only the spinner is stopped.
                if (response.code() >= 200 && response.code() < HttpURLConnection.HTTP_MOVED_TEMP && response.body().sta == 1) {
                    String serverTime = response.body().time;
                    Date date = new Date();
                    try {
                        // If the server time does not match this pattern, the device's current
                        // time from the line above is used as the start instead.
                        date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(response.body().time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    currentTime = Calendar.getInstance();
                    currentTime.setTime(date);

                    targetTime = Calendar.getInstance();
                    targetTime.setTime(date);
                    targetTime.add(Calendar.MINUTE, 10);

                    handler.sendEmptyMessage(EXPIRE_FLAG);

                    captchaView.hideRefreshButtonAndEnableCaptcha(captcha);
                }
                captchaView.stopRotate();
            }

            @Override
            public void onFailure(Call<TimeDataWrapper> call, Throwable ex) {
                captchaView.stopRotate();
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == EXPIRE_FLAG) {
                // The two times start ten minutes apart and currentTime moves one second per tick,
                // so this branch runs 600 times before the else branch fires. The window is
                // therefore counted in ticks, not read from the clock.
                if (currentTime.before(targetTime)) {
                    Log.d("Expire", "Expire left:  " + count.incrementAndGet());
                    currentTime.add(Calendar.SECOND, 1);
                    handler.sendEmptyMessageDelayed(EXPIRE_FLAG, 1000);
                } else {
                    Log.w("Expire", "Expired!!!! left:  " + count.incrementAndGet());
                    count.set(1);
                    captchaView.disableTheCaptcha();
                }
            }
        }
    };
    String captcha = "";

    public static String generateCaptcha() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < 6; i++) {
            // Each character is the leading digit of a random number below 10000; for example 4821
            // gives '4' and 7 gives '7'.
            stringBuffer.append(String.valueOf(new SecureRandom().nextInt(10000)).charAt(0));
        }
        return stringBuffer.toString();
    }


    public void destroyTask() {
        handler.removeMessages(EXPIRE_FLAG);
    }

}
