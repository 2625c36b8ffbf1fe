/*
 * Last step of registration. It reads the nickname, phone, gender and inviter id passed in a
 * "data" bundle, checks the password typed twice, and sends everything to the register call. While
 * a request runs, the progress dialog is shown and the button and password fields are disabled;
 * each failure path re-enables them and shows a message in errorTip. On success the returned uid
 * is stored in shared preferences and the user goes to the main tabs, or to login if the reply
 * cannot be parsed.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.HttpPort;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.galdarix.staff.client.ui.home.MainTabBarActivity;
import com.galdarix.staff.client.util.JsonParser.JsonResponseResolverCallback;
import com.galdarix.staff.client.views.TipTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入密码界面
 */

public class SettingPasswordActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.confirm_password)
    EditText confirmPassword;
    @BindView(R.id.confirm_register)
    Button confirmRegister;

    private String nickName;//昵称
    public String phone;//电话号码
    private String gender;//性别
    private String inviId;//邀请人ID
    private SharePreferenceUtil util;
    @BindView(R.id.error_tip)
    TipTextView errorTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_password);
        //初始化ButterKnife
        ButterKnife.bind(this);

        // This local Toolbar shadows the bound field of the same name; both refer to the same
        // view.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);//将toolbar与ActionBar关联

        //给注册按钮设置一个监听事件
        confirmRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开启进度条，并定义提示的字符

                startMaterialProgressDialog();
                setMaterialLabel("正在注册...");
                confirmRegister.setEnabled(false);
                String pwd = password.getText().toString().trim();//得到密码输入框信息
                String conPwd = confirmPassword.getText().toString().trim();//得到确定密码输入框信息
                //密码为空提示信息
                if (TextUtils.isEmpty(pwd)){
                    errorTip.showErrorTip("请输入密码");
                    stopMaterialProgressDialog();
                    confirmRegister.setEnabled(true);
                    return;
                }
                //密码少于6个字符提示信息
                if (pwd.length() < 6){
                    errorTip.showErrorTip("输入密码少于6个字符");
                    stopMaterialProgressDialog();
                    confirmRegister.setEnabled(true);
                    return;
                }
                //密码与确定密码信息不一致提示信息
                if (pwd.equals(conPwd)){
                    setNewPasssword(pwd);
                    return;
                }else {
                    errorTip.showErrorTip("两次输入的密码不一致");
                }
                stopMaterialProgressDialog();
                confirmRegister.setEnabled(true);
            }
        });
        initData();
    }

    private void initData() {
        try {
            // If the "data" bundle is missing, extras is null and the resulting
            // NullPointerException is caught here, leaving all four fields null; they are then
            // passed as null to register.
            Bundle extras = getIntent().getBundleExtra("data");
            nickName = extras.getString("nickName");
            phone = extras.getString("phone");
            gender = extras.getString("gender");
            inviId = extras.getString("inviId");
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The password fields are disabled here, and enabled again when registration fails.
     */
    protected void setNewPasssword(String psd) {
        password.setEnabled(false);//禁止编辑
        confirmPassword.setEnabled(false);
        HttpPort httpPort = new HttpPort(this);
        //注册
        try {
            // The fifth argument is passed as an empty string. An exception thrown while starting
            // the request is caught here and undoes everything the click handler and this method
            // disabled.
            httpPort.register(phone,nickName,gender,inviId,"",psd,new RegisterCallback());
        }catch (Exception e){
            e.printStackTrace();
            errorTip.showErrorTip("注册失败，请稍后重试");
            password.setEnabled(true);
            confirmPassword.setEnabled(true);
            confirmRegister.setEnabled(true);
            stopMaterialProgressDialog();
        }
    }

    @Override
    public void getMessage(TranObject object) {

    }

    class RegisterCallback extends JsonResponseResolverCallback {
        @Override
        public void onDataSuccess(String v, String d, String m) {
            showToastInfo(m);
            stopMaterialProgressDialog();
            confirmRegister.setEnabled(true);
            try {
                // d must be a JSON object holding an integer "uid". Malformed JSON or a missing or
                // non-integer uid throws JSONException and sends the user to LoginActivity instead
                // of the main screen.
                JSONObject jsonObject = new JSONObject(d);
                int id = jsonObject.getInt("uid");
                // Stores the new user's id so later screens can read it from shared preferences.
                SharePreferenceUtil.getInstance(getBaseActivity()).setId(id);
                startActivity(new Intent(SettingPasswordActivity.this, MainTabBarActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } catch (JSONException e) {
                e.printStackTrace();
                startActivity(new Intent(SettingPasswordActivity.this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            // finish() runs on both branches, so this screen does not stay behind the one just
            // started.
            finish();
        }

        @Override
        public void onDataError(int v, String m, String d) {

            // Server-side rejections show the server's own message m, while network failures below
            // show a fixed text.
            errorTip.showErrorTip(m);
            password.setEnabled(true);
            confirmPassword.setEnabled(true);
            confirmRegister.setEnabled(true);
            stopMaterialProgressDialog();
        }

        @Override
        public void onRequestFailure(int statusCode, String m) {
            Log.i("HAIER_ASSIST", " return:" + m);
            password.setEnabled(true);
            confirmPassword.setEnabled(true);
            confirmRegister.setEnabled(true);
            errorTip.showErrorTip("网络异常，请稍后重试");
            stopMaterialProgressDialog();
        }
    }
}
