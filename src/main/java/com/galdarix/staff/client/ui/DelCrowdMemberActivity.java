/*
 * Shows a fragment for choosing members to remove from a group, passes it the launching intent's
 * "groupId" extra, and reports REMOVEMEMBER as its operation type.
 */
package com.galdarix.staff.client.ui;

import android.os.Bundle;

import com.galdarix.staff.client.chat.util.EnumGroupOperation;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.fragment.SelectGroupMemberToRemoveFragment;
import com.galdarix.staff.client.port.OperationType;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;

import org.talleren.baselibrary.R;

public class DelCrowdMemberActivity extends BaseActionBarActivity implements OperationType {

    SelectGroupMemberToRemoveFragment selectCreateGroupFriendsFragment = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_crowd_member);
        selectCreateGroupFriendsFragment = new SelectGroupMemberToRemoveFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content, selectCreateGroupFriendsFragment).commit();
        int groupId = extractIntentIntExtra("groupId");
        // A committed transaction runs later, so the id is set before the fragment goes through
        // its lifecycle.
        selectCreateGroupFriendsFragment.setGroupId(groupId);
    }

    @Override
    public EnumGroupOperation type() {
        return EnumGroupOperation.REMOVEMEMBER;
    }

    @Override
    public void getMessage(TranObject msg) {
    }
}
