/*
 * Last step of the phone change. It reuses the first step's layout with a new hint, takes the new
 * number from the user, and rejects a number that is empty or equal to the oldPhone extra. A valid
 * number is sent with the user id to HttpPort.updateMobile. On success it is also stored in the
 * saveUser preferences, and the main tab screen opens with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.BindView;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.app.HttpPort;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.ui.home.MainTabBarActivity;
import com.galdarix.staff.client.util.JsonParser.BaseHttpCallBack;

public class ChangePhone3Activity extends BaseActionBarActivity {

  String oldPhoneNum;
  String newPhone;
  @BindView(R.id.former_phone_num)
  EditText formerPhoneNum;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_phone1);

    // The layout is the same as ChangePhone1Activity's, so the field named for the former number
    // holds the new one here.
    formerPhoneNum.setHint("请输入您要修改的新手机号");

    Intent intent = getIntent();
    if (intent.hasExtra("oldPhone")) {
      oldPhoneNum = intent.getStringExtra("oldPhone");
    }
  }

  @Override
  public void getMessage(TranObject msg) {

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_set_complete, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    if (item.getItemId() == R.id.ok) {
      newPhone = formerPhoneNum.getText().toString().trim();
      changeMobile();
    }
    // Returns the base class result even for the ok item.
    return super.onOptionsItemSelected(item);
  }

  private void changeMobile() {
    if (TextUtils.isEmpty(newPhone)) {
      showToastInfo("请输入新手机号");
    } else if (newPhone.equals(oldPhoneNum)) {
      showToastInfo("新手机号与旧手机号相同，无需修改");
    } else {
      submit();
    }
  }

  private void submit() { //请求服务器更改这个用户的登录信息
    HttpPort httpPort = new HttpPort(this);
    // With a uid of -1 no request is made and no message is shown.
    if (getUid() != -1) {
      httpPort.updateMobile(getUid(), newPhone, new BaseHttpCallBack() {
        @Override
        public void onSucceed(String result) {
          showToastInfo("修改成功");
          SharePreferenceUtil mSharePreferenceUtil = new SharePreferenceUtil(ChangePhone3Activity.this, "saveUser");
          // Saved only after the server succeeds, so the local and server numbers stay in step.
          mSharePreferenceUtil.setMobile(newPhone);
          startActivity(new Intent(ChangePhone3Activity.this, MainTabBarActivity.class)
              .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }

        @Override
        public void onFailed(int error_code, String error_msg) {
          showToastInfo(error_msg);
        }
      });
    }
  }

}
