/*
 * Lets the user switch new-message notification options, with each Switch mirroring one boolean
 * preference in SharePreferenceUtil. onCreate binds the views, loads the saved values into the
 * switches, and only then attaches this activity as the shared listener. That listener writes each
 * change back and shows or hides two option rows with the master switch.
 */
package com.galdarix.staff.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;

import org.talleren.baselibrary.R;

public class NewMsgNotifySettingActivity extends BaseActionBarActivity implements CompoundButton.OnCheckedChangeListener {

    private Switch isReceiveNewMsg, isShowVoice, isShowVibration, isShowNotifyDetails, isShowCircleRed;
    private RelativeLayout notifyDetailsLayout, notifyActionLayout, circleLayout;
    /**
     * Preference store, read when the screen opens and written on every switch change.
     */
    private SharePreferenceUtil util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_msg_notify_setting);
        util = SharePreferenceUtil.getInstance(this);
        isReceiveNewMsg = (Switch) findViewById(R.id.isReceiveNewMsg);
        isShowVoice = (Switch) findViewById(R.id.isShowVoice);
        isShowVibration = (Switch) findViewById(R.id.isShowVibration);
        isShowNotifyDetails = (Switch) findViewById(R.id.isShowNotifyDetails);
        isShowCircleRed = (Switch) findViewById(R.id.isShowCircleRed);
        notifyDetailsLayout = (RelativeLayout) findViewById(R.id.notify_details_layout);
        notifyActionLayout = (RelativeLayout) findViewById(R.id.notify_action_layout);
        circleLayout = (RelativeLayout) findViewById(R.id.circle_layout);

        // Runs before the listeners are attached, so setting the saved states does not fire
        // onCheckedChanged and write them back.
        iniView();

        isReceiveNewMsg.setOnCheckedChangeListener(this);
        isShowVoice.setOnCheckedChangeListener(this);
        isShowVibration.setOnCheckedChangeListener(this);
        isShowNotifyDetails.setOnCheckedChangeListener(this);
        isShowCircleRed.setOnCheckedChangeListener(this);
    }

    @Override
    public void getMessage(TranObject object) {

    }

    private void iniView() {
        boolean isReceiveNewMsgNotifyFromSettings = util.getIsReceiveNewMsgNotifyFromSettings();
        isReceiveNewMsg.setChecked(isReceiveNewMsgNotifyFromSettings);
        // With new-message notifications off, the action and detail rows are hidden, matching what
        // onCheckedChanged does when the master switch changes.
        if (!isReceiveNewMsgNotifyFromSettings){
            notifyActionLayout.setVisibility(View.GONE);
            notifyDetailsLayout.setVisibility(View.GONE);
        } else {
            notifyActionLayout.setVisibility(View.VISIBLE);
            notifyDetailsLayout.setVisibility(View.VISIBLE);
        }
        isShowVibration.setChecked(util.getIsVibration());
        isShowVoice.setChecked(util.getIsNotifyShowSound());
        isShowNotifyDetails.setChecked(util.getIsShowNotifyDetails());
        isShowCircleRed.setChecked(util.getIsShowCircleFriendRed());
    }

    /**
     * One handler serves all five switches and dispatches by view id; each branch stores the new
     * state at once, with no separate save step.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //是否接收并显示新消息通知
        if (buttonView.getId() == R.id.isReceiveNewMsg){
            util.setIsReceiveNewMsgNotify(isChecked);
            // Only the master switch changes the layout; the other switches keep their stored
            // values while hidden.
            if (!isChecked){
                notifyActionLayout.setVisibility(View.GONE);
                notifyDetailsLayout.setVisibility(View.GONE);
            } else {
                notifyActionLayout.setVisibility(View.VISIBLE);
                notifyDetailsLayout.setVisibility(View.VISIBLE);
            }

        //是否通知显示声音
        } else if (buttonView.getId() == R.id.isShowVoice){
            util.setIsNotifyShowSound(isChecked);

        //是否通知显示震动
        } else if (buttonView.getId() == R.id.isShowVibration){
            util.setIsVibration(isChecked);

        //是否通知显示消息详情
        } else if (buttonView.getId() == R.id.isShowNotifyDetails){
            util.setIsShowNotifyDetails(isChecked);

        //是否在朋友圈前显示小红点
        } else if (buttonView.getId() == R.id.isShowCircleRed){
            util.setIsShowCircleFriendRed(isChecked);
        }
    }
}
