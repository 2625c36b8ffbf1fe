/*
 * Collects free-text feedback and an optional contact, sends them through SocialApi.feedBack with
 * the user's uid, and reports the outcome in a toast. The submit button runs submitFeedback. Empty
 * input is rejected locally; otherwise a progress dialog covers the request until one of its three
 * callbacks dismisses it.
 */
package com.galdarix.staff.client.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;

@SuppressWarnings("ALL")
public class FeedbackActivity extends BaseActionBarActivity {


    @BindView(R.id.feedback_content)
    EditText feedbackContent;
    @BindView(R.id.feedback_contact)
    EditText feedbackContact;
    @BindView(R.id.submit)
    Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitFeedback();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void getMessage(TranObject data) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added keeps the menu empty.
        return true;
    }

    /**
     * Sends the trimmed feedback and contact with the user's uid, as SimpleFeedbackActivity's
     * submit does; the screen closes only on success.
     */
    void submitFeedback() {
        // The keyboard is hidden before validation, so it closes on the rejection path as well as
        // on submit.
        hideSoft(feedbackContent.getWindowToken());
        String content = feedbackContent.getText().toString().trim();
        // Whitespace-only input counts as empty because of the trim above.
        if (content.length() < 1) {
            showToastInfo("您没有输入内容");
            return;
        }
        startMaterialProgressDialog();
        setMaterialLabel("正在提交您的意见反馈");
        // The contact is trimmed but not checked; an empty contact is sent as an empty string.
        new SocialApi(this).feedBack(content, feedbackContact.getText().toString().trim(), getUid(), new BaseApi.JsonResponseResolverCallback() {
            @Override
            public void onDataSuccess(String data, String rawResponse, String msg) {
                stopMaterialProgressDialog();
                showToastInfo("提交成功");
                // Only success closes the screen; both failure callbacks keep it open with the
                // typed text in place so the user can resubmit.
                finish();
            }

            @Override
            public void onDataError(int result, String msg, String rawResponse) {
                stopMaterialProgressDialog();
                showToastInfo("提交未成功:" + msg);
            }

            @Override
            public void onRequestFailure(int code, String msg) {
                stopMaterialProgressDialog();
                showToastInfo("提交未成功:" + msg);
            }
        });
    }
}
