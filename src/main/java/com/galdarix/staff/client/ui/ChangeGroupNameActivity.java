/*
 * Lets the user rename a chat group. It loads the group from the local EntityDB, shows its name,
 * and on the confirm item checks the new name and sends it to the server through SocialApi. Only
 * after the server accepts does it update the stored group and the group's recent-message entry,
 * broadcast the change to members, and return RESULT_OK. The groupId and group set in onCreate are
 * read later by submit and its callbacks.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.chat.ParseToObject;
import com.galdarix.staff.client.chat.SendBroadcast;
import com.galdarix.staff.client.entity.CustomGroupPushEntity;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.socialpojo.CrowdItem;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;

import org.talleren.baselibrary.R;

public class ChangeGroupNameActivity extends BaseActionBarActivity {

  EditText resetGroupName;
  /**
   * Set from the groupId extra; without that extra it keeps the int default 0.
   */
  int groupId;
  private EntityDB entityDB;
  private CrowdItem group;
  private SocialApi socialApi;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_group_name);
    resetGroupName = (EditText) findViewById(R.id.reset_group_name);
    entityDB = EntityDB.getInstance(this);
    socialApi = new SocialApi(this);

    Intent intent = getIntent();
    if (intent.hasExtra("groupId")) {
      groupId = intent.getIntExtra("groupId", -1);
    }
    // The group is looked up and its name shown only when groupId is not -1; otherwise group stays
    // null.
    if (groupId != -1) {
      group = entityDB.getGroupInfo(groupId);
      resetGroupName.setText(group.name);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_confirm, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    if (id == R.id.confirm) {
      // The text is trimmed first, so a name of only spaces counts as empty.
      submit(resetGroupName.getText().toString().trim());
    }

    return super.onOptionsItemSelected(item);
  }

  private void submit(final String resetName) {
    if (TextUtils.isEmpty(resetName)) {
      resetGroupName.setError("要修改的名称不能为空");
    } else if (resetName.length() > 12) {
      resetGroupName.setError("群名称不能超过12位");
    } else {
      startMaterialProgressDialog("正在提交...");
      // The group's current describe and img are sent back unchanged, so only the name differs in
      // the update.
      socialApi.updateCrowd(getUid(), resetName, group.describe, group.img, groupId,
          new BaseApi.JsonResponseResolverCallback() {

            @Override
            public void onDataSuccess(String dataType, String data, String message) {
              Log.i("change name:", "group:" + group.toString());
              // Local copies change only after the server succeeds, which keeps the stored name in
              // step with the server.
              entityDB.changeGroupName(group.id, resetName);
              Log.i("change name:", "group:" + group.toString());
              if (entityDB.isRecentInfoHasId(groupId)) {   // 把最新消息中的群组名称 修改成新的
                entityDB.updateRecentMsgUserInfo(groupId, resetName, group.img);
              }

              sendThisChangeToMembers(resetName);

              stopMaterialProgressDialog();
              showToastInfo(message);
              closeActivity();
            }

            @Override
            public void onDataError(int dataCode, String message, String data) {
              // On either failure path the dialog closes and the screen stays open, so the user
              // can retry.
              showToastInfo(message);
              stopMaterialProgressDialog();
            }

            @Override
            public void onRequestFailure(int statusCode, String message) {
              showToastInfo(message);
              stopMaterialProgressDialog();
            }
          });
    }
  }

  private void closeActivity() {
    // The result must be set before finish so that the opening screen receives RESULT_OK.
    setResult(RESULT_OK); // 发送通信
    finish();
  }

  @Override
  public void getMessage(TranObject msg) {

  }

  private void sendThisChangeToMembers(String newName) {
    CustomGroupPushEntity object = ParseToObject.changeGroupNameObject(this, groupId, getBaseActivity().getUid(), newName);
    // Nothing is broadcast when ParseToObject returns null.
    if (object != null) {
      SendBroadcast.sendBroadcastUser(this, object);
    }

  }

}
