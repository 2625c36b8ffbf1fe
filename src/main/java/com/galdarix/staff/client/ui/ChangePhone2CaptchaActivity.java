/*
 * Second step of the phone change. On creation it reads the oldPhone extra, shows it in the tip,
 * and at once asks the server to send a verification code to that number. The submit button checks
 * the length of the typed code, then has the server check the code against the old number. On
 * success, ChangePhone3Activity opens with the same oldPhone extra. The back key and the home
 * button each open a confirmation dialog instead of leaving at once.
 */
package com.galdarix.staff.client.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.HttpPort;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.util.JsonParser.BaseHttpCallBack;
import com.galdarix.staff.client.util.JsonParser.JsonResponseResolverCallback;

public class ChangePhone2CaptchaActivity extends BaseActionBarActivity {

  String oldPhoneNum;
  String newPhone;
  String captchaStr;
  /**
   * Minimum code length: submit rejects shorter input but lets longer input through to the server.
   */
  int captchaLength = 6;
  @BindView(R.id.captcha)
  EditText captcha;
  @BindView(R.id.submit)
  Button submit;
  @BindView(R.id.textView37)
  TextView tip;
  private HttpPort httpPort;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_phone2_captcha);
    setCanShowHomeButton(true);
    httpPort = new HttpPort(this);
    oldPhoneNum = extractIntentStringExtra("oldPhone");
    // tip, submit and captcha are used from here on, so their @BindView fields must be bound
    // before this line.
    tip.setText("验证码将会发送到您的旧手机号上" + oldPhoneNum);
    submit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        captchaStr = captcha.getText().toString().trim();
        if (TextUtils.isEmpty(captchaStr)) {
          showToastInfo("您没有输入验证码");
        } else if(captchaStr.length() < captchaLength) {
          showToastInfo("验证码长度应为" + captchaLength + "位");
        } else {
          updateNewPhone();
        }
      }
    });
    // Runs on every creation of the activity, so each new instance asks for a new code.
    sendCaptchaToOldPhone();
  }

  void sendCaptchaToOldPhone() { //验证原手机号
    httpPort.sendChangeMobileVC(oldPhoneNum, new JsonResponseResolverCallback() {
      @Override
      public void onDataSuccess(String dataType, String data, String message) {
        showToastInfo(message);
      }

      @Override
      public void onDataError(int errorCode, String message, String data) {
        showToastInfo(message);
      }

      @Override
      public void onRequestFailure(int errorCode, String msg) {
        // Shows the code with the message; for example, 500 and timeout give "500-- timeout".
        showToastInfo(errorCode + "-- " + msg);
      }
    });
  }

  void updateNewPhone() { //验证原手机号
    //确认验证码  // 如果正确则抓取用户填写的新手机号
    httpPort.checkChangeMobileVC(captchaStr, oldPhoneNum, new BaseHttpCallBack() {
      @Override
      public void onSucceed(String msg) {
        // The verified code isn't passed on; the next screen gets only oldPhone.
        startActivity(new Intent(getBaseActivity(), ChangePhone3Activity.class)
            .putExtra("oldPhone", oldPhoneNum));
      }

      @Override
      public void onFailed(int error_code, String error_msg) {
        showToastInfo(error_msg);
      }
    });


  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returns true without inflating a menu, so the action bar gets no extra items.
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    if (item.getItemId() == android.R.id.home) {
      askUser();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if(keyCode == KeyEvent.KEYCODE_BACK){
      askUser();
      return true;
    }
    return super.onKeyDown(keyCode,event);
  }

  void askUser() {
    AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
    builder.setMessage("短信验证码可能会有延迟，是否继续等待？");
    builder.setPositiveButton("修改手机号", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Leaves the screen without checking any code.
        finish();
      }
    });
    builder.setNegativeButton("继续等待", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        dialog.dismiss();
      }
    });
    builder.show();
  }

  @Override
  public void getMessage(TranObject msg) {

  }

}
