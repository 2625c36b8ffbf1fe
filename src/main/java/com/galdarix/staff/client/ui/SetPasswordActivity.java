/*
 * Collects a new password twice. When both trimmed entries match, it sends the password to the
 * server together with the phone and captcha taken from the launching Intent. The reply comes back
 * through SetNewPasswordCallback. On success that callback shows the server message and returns to
 * LoginActivity, clearing the screens above it.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.HttpPort;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.util.JsonParser.JsonResponseResolverCallback;

public class SetPasswordActivity extends BaseActionBarActivity {
    String phone;
    String captcha;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.confirm_password)
    EditText confirmPassword;
    @BindView(R.id.old_password)
    EditText oldPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        // GONE also removes the field from the layout's spacing, and its text is never read
        // anywhere in this class.
        oldPassword.setVisibility(View.GONE);//设置新密码，旧密码不需要。隐藏
        //获取传递而来的参数
        phone = getIntent().getStringExtra("phone");
        captcha = getIntent().getStringExtra("captcha");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_set_complete, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.ok){
            // Both texts are trimmed before comparing, so "abc123 " and "abc123" count as equal,
            // and the trimmed value is what gets sent.
            if (password.getText().toString().trim().equals(confirmPassword.getText().toString().trim())){
                setNewPasssword();
            }else {
                showToastInfo("两次输入的密码不一致");
            }
            // The ok item is reported as handled whether or not the request was actually sent.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setNewPasssword() {//修改密码
        HttpPort httpPort = new HttpPort(this);
        // The outcome arrives later through the callback, which is an inner class so it can show
        // toasts and finish this activity.
        httpPort.updatePassword(phone, captcha, password.getText().toString().trim(), new SetNewPasswordCallback());
    }

    @Override
    public void getMessage(TranObject object) {
        
    }

    class SetNewPasswordCallback extends JsonResponseResolverCallback{
        @Override
        public void onDataSuccess(String v, String d, String m) {
            showToastInfo(m);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing LoginActivity in the task to the top and
            // removes the screens above it; finish() then ends this screen either way.
            Intent intent = new Intent(getBaseActivity(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        @Override
        public void onDataError(int v, String m, String d) {
            showToastInfo(m);
        }

        @Override
        public void onRequestFailure(int statusCode, String m) {
            // The raw failure text only goes to the log; the user sees a fixed network-error
            // message instead.
            Log.i("HAIER_ASSIST", " return:" + m);
            showToastInfo("网络异常，请稍后重试");
        }
    }
}
