/*
 * Collects a feedback text and an optional contact and sends them, with the user's id, through
 * SimpleFeedBackPresenter. The presenter reports back through the progress, success and failure
 * callbacks, which show a progress dialog, close the screen on success or show the error.
 */
package com.galdarix.staff.client.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.ui.presenter.SimpleFeedBackPresenter;
import com.galdarix.staff.client.ui.view.SimpleFeedBackViewInterface;

import org.talleren.baselibrary.R;

public class SimpleFeedbackActivity extends BaseActionBarActivity implements SimpleFeedBackViewInterface{

    private EditText contact;
    private EditText problemcontent;
    private Button submit;
    SimpleFeedBackPresenter simpleFeedBackPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_feedback);

        submit = (Button)findViewById(R.id.submit);
        contact = (EditText)findViewById(R.id.contact);
        problemcontent = (EditText)findViewById(R.id.problem_content);
        simpleFeedBackPresenter = new SimpleFeedBackPresenter(this);

        // Each tap validates and submits again.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

    }

    private void submit(){

        // Hides the soft keyboard before validating, so it closes even when the input is rejected.
        hideSoft(problemcontent.getWindowToken());

        String content = problemcontent.getText().toString().trim();
        String mContact = contact.getText().toString().trim();

        // Runs after trimming, so text made only of whitespace counts as empty and nothing is
        // sent.
        if(content.length()<1){
            showToastInfo("您没有输入内容");
            return;
        }

        if(mContact.length()<1){
            mContact = "";
        }

        // Sends the trimmed content, a contact that may be empty, and the id from getUid.
        simpleFeedBackPresenter.submit(content, mContact, getUid());
    }



    @Override
    public void getMessage(TranObject object) {

    }

    @Override
    public void onSubmitProgress() {
        // Opens the dialog first, then sets its label.
        startMaterialProgressDialog();
        setMaterialLabel("正在提交您的意见反馈");

    }

    @Override
    public void onStopSubmitProgress() {
        stopMaterialProgressDialog();
    }

    @Override
    public void onSuccess(Object response) {
        showToastInfo("提交成功");
        // Closes the screen after a successful submit, so the form is not left filled in.
        finish();
    }

    @Override
    public void onFailure(Object error) {
        // The error is joined into the text by concatenation, so a null error shows as "null".
        showToastInfo("提交未成功:" + error);
    }
}
