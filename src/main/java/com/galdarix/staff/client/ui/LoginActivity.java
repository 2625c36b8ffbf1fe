/*
 * Drives sign-in and the forgotten-password flow from one screen. onCreate wires the three taps,
 * pre-fills the account field with the mobile number kept from the last successful login and shows
 * the offline notice when asked. attemptLogin checks both fields locally, locks the login button
 * while the request runs and hands the parsed reply to onLoggedIn, which writes the user into
 * SharePreferenceUtil before the session is set up. The reset flow chains two dialogs:
 * askPhoneForPasswordReset requests the SMS code, and only a successful send opens askCaptcha,
 * which collects the code and passes both values on.
 */
package com.galdarix.staff.client.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.HttpPort;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.ui.home.MainTabBarActivity;
import com.galdarix.staff.client.util.JsonParser.JsonResponseResolverCallback;
import com.selrato.corp.app.Qtv4App;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with phone number (or user code) and password: POST api/User/Login {Code, Pwd}. On
 * success the user record in "data" (its id under "_id") is stored in the saveUser preferences,
 * the uid cookie is set, the user's database is opened and the IM services start. Opened from a
 * login prompt (extra "in" = true) the screen just closes afterwards; otherwise the main tabs
 * open. The extra "showDeviceMutex" explains that the account was signed in on another device.
 */
@Route(path = "/user/login")
public class LoginActivity extends BaseActionBarActivity {
    @BindView(R.id.phone)
    EditText account;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.register)
    TextView register;
    @BindView(R.id.forget_password)
    TextView forgetPassword;
    /**
     * Created in onCreate with this activity as context and shared by the login request and the
     * SMS code request.
     */
    private HttpPort httpPort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpPort = new HttpPort(this);
        setContentView(R.layout.activity_login);
        setTitle(R.string.login);
        // The Up button shows only when the screen was opened with extra "in", the same flag that
        // later decides between simply finishing and opening the main tabs.
        setCanShowHomeButton(getIntent().getBooleanExtra("in", false));

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SimpleRegisterActivity.class));
            }
        });
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPhoneForPasswordReset();
            }
        });

        // onLoggedIn writes this value and falls back to the typed code when the reply has no
        // "Mobile", so the field holds whatever identified the last user.
        String lastUser = SharePreferenceUtil.getInstance(this).getMobile();
        if (!TextUtils.isEmpty(lastUser)) account.setText(lastUser);

        // The extra defaults to false, so no notice appears unless it is set; the notice's only
        // button has no action.
        if (getIntent().getBooleanExtra("showDeviceMutex", false)) {
            obtainAlertDialogBuilder().setTitle("下线通知")
                    .setMessage("您的账号已在其他设备登录，如非本人操作，请及时修改密码。")
                    .setPositiveButton("知道了", null).show();
        }
    }

    private void attemptLogin() {
        // The account is trimmed but the password is sent exactly as typed, so leading or trailing
        // spaces stay part of it.
        final String code = account.getText().toString().trim();
        String pwd = password.getText().toString();
        // Checks run in order and stop at the first empty field, so with both empty only the
        // account field shows an error.
        if (TextUtils.isEmpty(code)) {
            account.setError("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            password.setError("请输入密码");
            return;
        }
        // The button is disabled before the request and re-enabled in each of the three callbacks,
        // so a second tap cannot start another login while one is pending.
        login.setEnabled(false);
        startMaterialProgressDialog("登录中...");
        httpPort.login(code, pwd, new JsonResponseResolverCallback() {
            @Override
            public void onDataSuccess(String result, String data, String message) {
                stopMaterialProgressDialog();
                login.setEnabled(true);
                try {
                    // A null or malformed data value, or a failed id check in onLoggedIn, ends in
                    // the catch with a retry toast; the id check throws before any preference is
                    // written.
                    onLoggedIn(new JSONObject(data), code);
                } catch (JSONException | NullPointerException e) {
                    showToastInfo("登录信息有误，请重试");
                }
            }

            @Override
            public void onDataError(int errorCode, String message, String data) {
                stopMaterialProgressDialog();
                login.setEnabled(true);
                // The server message is preferred; an empty one falls back to a generic failure
                // text.
                showToastInfo(TextUtils.isEmpty(message) ? "登录失败" : message);
            }

            @Override
            public void onRequestFailure(int errorCode, String message) {
                stopMaterialProgressDialog();
                login.setEnabled(true);
                showToastInfo("网络连接失败，请稍后再试");
            }
        });
    }

    /** Stores the user, opens the user's data and starts the IM services. */
    private void onLoggedIn(JSONObject user, String code) throws JSONException {
        // optInt gives -1 when "_id" is missing or not numeric, and the check below also rejects
        // 0, so both {} and {"_id":0} throw.
        int uid = user.optInt("_id", -1);
        if (uid <= 0) throw new JSONException("no user id");
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance(this);
        sp.setId(uid);
        sp.setUserIdHasLoginOnThisPhone(uid);
        // Falls back to the typed login code when the reply has no Mobile.
        sp.setMobile(user.optString("Mobile", code));
        // Each optional field is written only when its key is present, so a missing key leaves the
        // value stored by an earlier login as it was.
        if (user.has("Name")) sp.setName(user.optString("Name"));
        if (user.has("Img")) sp.setImg(user.optString("Img"));
        if (user.has("Gender")) sp.setGender(user.optString("Gender"));
        if (user.has("Age")) sp.setAge(user.optInt("Age"));
        if (user.has("Address")) sp.setAdress(user.optString("Address"));
        // InviterId is read as an int and stored as its decimal string; a non-numeric value is
        // stored as "0".
        if (user.has("InviterId")) sp.setInviterId(String.valueOf(user.optInt("InviterId")));
        if (user.has("InviteCode")) sp.setInviterCode(user.optInt("InviteCode"));
        if (user.has("StoreId")) sp.setStoreId(user.optInt("StoreId"));
        if (user.has("StoreName")) sp.setStoreName(user.optString("StoreName"));
        if (user.has("StaffName")) sp.setStaffName(user.optString("StaffName"));
        if (user.has("Position")) sp.setStaffPosition(user.optString("Position"));

        // Session setup starts only after the id and profile fields are stored.
        Qtv4App.setUid(String.valueOf(uid));
        MyApplication.isFirstGetFriendsInfoFromRemote = true;
        EntityDB.getInstance(this);
        SplashActivity.launchService(this);
        setRefreshUserInfo(true);

        // CLEAR_TOP removes activities above an existing main tab screen; this screen finishes on
        // both paths.
        if (getIntent().getBooleanExtra("in", false)) {
            finish();
        } else {
            startActivity(new Intent(this, MainTabBarActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }
    }

    /** Forgotten password: SMS code to the phone, then SetPasswordActivity with phone and code. */
    private void askPhoneForPasswordReset() {
        final EditText phone = new EditText(this);
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        phone.setHint(R.string.login_phone_hint);
        // Pre-filled with the login field's content so an already typed number need not be entered
        // again.
        phone.setText(account.getText());
        new AlertDialog.Builder(this).setTitle("找回密码").setView(phone)
                .setPositiveButton("获取验证码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String mobile = phone.getText().toString().trim();
                        // Only the length is checked, so 11 or more characters pass and a 10-digit
                        // entry is rejected; the dialog has already closed at this point, so the
                        // user must open it again.
                        if (mobile.length() < 11) {
                            showToastInfo("请输入正确的手机号");
                            return;
                        }
                        httpPort.sendChangePwdVerifyCode(mobile, new JsonResponseResolverCallback() {
                            @Override
                            public void onDataSuccess(String result, String data, String message) {
                                // Only a successful send moves on to the code dialog; the error
                                // paths just toast and end the flow.
                                askCaptcha(mobile);
                            }

                            @Override
                            public void onDataError(int code, String message, String data) {
                                showToastInfo(message);
                            }

                            @Override
                            public void onRequestFailure(int code, String message) {
                                showToastInfo("网络连接失败，请稍后再试");
                            }
                        });
                    }
                }).setNegativeButton("取消", null).show();
    }

    private void askCaptcha(final String mobile) {
        final EditText captcha = new EditText(this);
        captcha.setInputType(InputType.TYPE_CLASS_NUMBER);
        captcha.setHint("验证码");
        new AlertDialog.Builder(this).setTitle("验证码已发送到" + mobile).setView(captcha)
                .setPositiveButton("下一步", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The code is only checked for being non-empty here; its value travels to
                        // SetPasswordActivity as the "captcha" extra next to "phone".
                        String code = captcha.getText().toString().trim();
                        if (TextUtils.isEmpty(code)) {
                            showToastInfo("您没有输入验证码");
                            return;
                        }
                        // This screen is not finished, so backing out of the next screen returns
                        // to the login form.
                        startActivity(new Intent(LoginActivity.this, SetPasswordActivity.class)
                                .putExtra("phone", mobile).putExtra("captcha", code));
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * Overrides the base hook with an empty body, so any TranObject delivered to this screen is
     * ignored.
     */
    @Override
    public void getMessage(TranObject o) {
    }
}
