/*
 * Collects a card number, phone number, verification code and note, and sends them to a
 * card-voucher endpoint to use the card. getCaptcha requests a code for the card and phone via
 * SendCardVoucherCode and starts the button countdown. attemptToUseCard validates all four fields
 * and calls UsageCardVoucher. Both requests are GETs through xUtils HttpUtils, and each shows the
 * server's "msg" or the error text in a toast. showProgress swaps the form for a progress view
 * while a request is pending, and both callbacks swap it back. The password field is hidden and is
 * not sent.
 */
package com.galdarix.staff.client.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galdarix.staff.client.app.ConstantsShoppingOrder;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.util.JsonParser.BaseHttpCallBack;
import com.galdarix.staff.client.views.CountDownButton;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.yao.order.R;

import org.json.JSONObject;

public class UseCardActivity extends BaseActionBarActivity {
    private AutoCompleteTextView mCardNumView;
    private EditText mPasswordView;
    private View mProgressView;
    private View mUseCardBlock;
    private EditText phone;
    private EditText captcha;
    private EditText cardusetip;
    private LinearLayout inputarea;
    private CountDownButton getcaptcha;
    Button commitToUseBtn;
    private Button committouse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_card);

        mCardNumView = (AutoCompleteTextView) findViewById(R.id.card_number);
        mPasswordView = (EditText) findViewById(R.id.password);
        inputarea = (LinearLayout) findViewById(R.id.input_area);
        phone = (EditText)findViewById(R.id.phone);
        captcha = (EditText)findViewById(R.id.captcha);
        cardusetip = (EditText)findViewById(R.id.card_use_tip);
        getcaptcha = (CountDownButton) findViewById(R.id.get_captcha);
        mUseCardBlock = findViewById(R.id.use_card_block);
        mProgressView = findViewById(R.id.login_progress);
        commitToUseBtn = (Button) findViewById(R.id.commit_to_use);
        // The keyboard action on the password field also submits, but the field is hidden below.
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // R.id.login is the field's custom IME action, and IME_NULL is what a hardware
                // enter key reports.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptToUseCard();
                    return true;
                }
                return false;
            }
        });
        mPasswordView.setVisibility(View.GONE);
        commitToUseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptToUseCard();
            }
        });
        // Sets the countdown length that startCountDown uses after each code request.
        getcaptcha.setInterval(30);
        getcaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCaptcha();
            }
        });
    }

    /**
     * Checks the fields in the order card, phone, code, note. Every empty field gets an error, but
     * focus lands on the last one that failed. For example, with card and code empty, both show
     * errors and the code field takes focus.
     */
    private void attemptToUseCard() {
        mCardNumView.setError(null);
        mPasswordView.setError(null);
        // 存值
        String cardNum = mCardNumView.getText().toString();
        String password = mPasswordView.getText().toString();
        String phonestr= phone.getText().toString();
        String captchastr= captcha.getText().toString();
        String tip = cardusetip.getText().toString();
        boolean cancel = false;
        View focusView = null;
        // 校验卡号
        if (TextUtils.isEmpty(cardNum)) {
            mCardNumView.setError("卡号不可为空");
            focusView = mCardNumView;
            cancel = true;
        }
        // 校验手机号
        if(TextUtils.isEmpty(phonestr)){
            phone.setError("手机号不可为空");
            focusView = phone;
            cancel = true;
        }
        // 校验验证码
        if(TextUtils.isEmpty(captchastr)){
            captcha.setError("验证码不可为空");
            focusView = captcha;
            cancel = true;
        }
        if(TextUtils.isEmpty(tip)){
            cardusetip.setError("备注不可为空");
            focusView = cardusetip;
            cancel = true;
        }
        // 检查是否有问题
        if (cancel) {
            focusView.requestFocus();
            return;
        } else {
            // Hides the form only once validation passes, so a rejected form never shows the
            // spinner.
            showProgress(true);
        }
        // The server receives the code as "validate", the note as "notice", the card as "CardNum"
        // and the user id as "uid".
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone",phonestr);
        params.addQueryStringParameter("CardNum",cardNum);
        params.addQueryStringParameter("validate",captchastr);
        params.addQueryStringParameter("notice",tip);
        params.addQueryStringParameter("uid", getUid());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantsShoppingOrder.ShoppingOrder.endPoint() + "UsageCardVoucher", params, new BaseHttpCallBack() {
            @Override
            public void onSucceed(String result) {
                try {
                    // A reply without a "msg" key, or one that is not JSON, throws here. That
                    // skips the toast and the clearing, but the progress view is still hidden
                    // below.
                    JSONObject json = new JSONObject(result);
                    String resultstr = json.getString("msg");
                    Toast.makeText(UseCardActivity.this.getBaseActivity(),resultstr,Toast.LENGTH_SHORT).show();
                    successAndClear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showProgress(false);
            }

            @Override
            public void onFailed(int errorCode, String errorInfo) {
                // The form keeps its input on failure, so the user can retry.
                Toast.makeText(UseCardActivity.this.getBaseActivity(),errorInfo,Toast.LENGTH_SHORT).show();
                showProgress(false);
            }
        });
    }
    private void getCaptcha(){
        // The countdown starts before the fields are checked, so it runs even when validation
        // stops the request.
        startToCountdown();
        // 存值
        String cardnum = mCardNumView.getText().toString();
        String phonestr= phone.getText().toString();
        boolean cancel = false;
        View focusView = null;
        // 校验卡号
        if (TextUtils.isEmpty(cardnum)){
            mCardNumView.setError("卡号不可为空");
            focusView = mCardNumView;
            cancel = true;
        }
        // With both fields empty, both get errors and focus ends on phone.
        if(TextUtils.isEmpty(phonestr)){
            phone.setError("手机号不可为空");
            focusView = phone;
            cancel = true;
        }
        if(cancel){
            focusView.requestFocus();
            return;
        }else{
            showProgress(true);
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("phone",phonestr);
        // This request names the card "cardnum" in lowercase, while the use request sends
        // "CardNum".
        params.addQueryStringParameter("cardnum",cardnum);
        params.addQueryStringParameter("uid", getUid());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, ConstantsShoppingOrder.ShoppingOrder.endPoint() + "SendCardVoucherCode", params, new BaseHttpCallBack() {
            @Override
            public void onSucceed(String result) {
                // Only a toast follows. The form is left intact so the user can type the received
                // code.
                try {
                    JSONObject json = new JSONObject(result);
                    String resultstr = json.getString("msg");
                    Toast.makeText(UseCardActivity.this.getBaseActivity(),resultstr,Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showProgress(false);
            }

            @Override
            public void onFailed(int errorCode, String errorInfo) {
                Toast.makeText(UseCardActivity.this.getBaseActivity(),errorInfo,Toast.LENGTH_SHORT).show();
                showProgress(false);
            }
        });
    }
    @Override
    public void getMessage(TranObject msg) {

    }
    /**
     * Empties every field, including the hidden password, and returns focus to the card number
     * ready for the next card.
     */
    public void successAndClear(){
        mCardNumView.setText("");
        mPasswordView.setText("");
        phone.setText("");
        captcha.setText("");
        cardusetip.setText("");
        mCardNumView.requestFocus();
    }
    public void startToCountdown(){
        getcaptcha.startCountDown();
    }
    /**
     * From API 15, it cross-fades the form and the progress view over the platform's short
     * animation time. The end listeners reassert the final visibility after the alpha change. On
     * older versions it just swaps visibility.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            mUseCardBlock.setVisibility(show ? View.GONE : View.VISIBLE);
            mUseCardBlock.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mUseCardBlock.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            mUseCardBlock.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }
}
