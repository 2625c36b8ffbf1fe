/*
 * Changes the signed-in user's password, reusing SetPasswordActivity's screen with the
 * old-password field made visible. On the ok item the new password and its confirmation must
 * match. The user id, old password and new password then go to HttpPort.updatePassword, and on
 * success the login screen opens with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.HttpPort;
import com.galdarix.staff.client.util.JsonParser.BaseHttpCallBack;

public class ChangePasswordActivity extends SetPasswordActivity {

  /**
   * Written in onOptionsItemSelected before changePassword reads it, so that order must hold.
   */
  String pswd;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    oldPassword.setVisibility(View.VISIBLE);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.ok:
        pswd = password.getText().toString().trim();
        String repswd = confirmPassword.getText().toString().trim();
        // Only equality is checked here, so two empty fields match and are sent.
        if (pswd.equals(repswd)) {
          changePassword();
        } else {
          showToastInfo("两次输入的密码不一致");
        }
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  void changePassword() {
    HttpPort httpPort = new HttpPort(this);
    String old = oldPassword.getText().toString().trim();
    httpPort.updatePassword(getUid(), old, pswd, new BaseHttpCallBack() {
      @Override
      public void onSucceed(String result) {
        showToastInfo("修改成功");
        startActivity(new Intent(ChangePasswordActivity.this, LoginActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
      }

      @Override
      public void onFailed(int error_code, String error_msg) {
        showToastInfo(error_msg);
      }
    });
  }

}
