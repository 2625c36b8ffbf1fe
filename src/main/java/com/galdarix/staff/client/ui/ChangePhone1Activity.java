/*
 * First step of changing the phone number. The user enters the current number, and on the next
 * item it is checked and then confirmed in a dialog. After confirmation,
 * ChangePhone2CaptchaActivity starts with that number as the oldPhone extra.
 */
package com.galdarix.staff.client.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;

public class ChangePhone1Activity extends BaseActionBarActivity {

  private EditText oldPhoneNum;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_phone1);
    oldPhoneNum = (EditText) findViewById(R.id.former_phone_num);
  }

  @Override
  public void getMessage(TranObject msg) {

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_change_phone1, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    if (item.getItemId() == R.id.next) {
      String phone = oldPhoneNum.getText().toString().trim();
      if (TextUtils.isEmpty(phone)) {
        showToastInfo("您没有输入手机号码");
      } else if (phone.length() < 11) {
        showToastInfo("手机号码长度应为11位");
      } else {
        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        // The dialog and the extra use the untrimmed field text, not the trimmed phone value
        // checked above.
        builder.setMessage("我们将发送验证码短信到这个号码:" + oldPhoneNum.getText().toString());
        builder.setTitle("确认手机号码");
        builder.setPositiveButton("确认继续", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            startActivity(new Intent(getBaseActivity(), ChangePhone2CaptchaActivity.class)
                .putExtra("oldPhone", oldPhoneNum.getText().toString()));
          }
        });
        builder.setNegativeButton("返回修改", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Closes the dialog and leaves the entered number in place for editing.
            dialog.cancel();
            dialog.dismiss();
          }
        });
        builder.show();
      }

      // Consumes the next item whether or not the checks passed, so the base class never handles
      // it.
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

}
