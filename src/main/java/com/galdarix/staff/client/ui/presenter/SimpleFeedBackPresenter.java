/*
 * Submits feedback for a view that must itself be a BaseActivity, since the constructor casts it
 * to one for the model. The view is told to show progress before the request. After every outcome
 * it is told to stop, always after the success or failure message.
 */
package com.galdarix.staff.client.ui.presenter;

import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.galdarix.staff.client.ui.model.SimpleFeedbackModel;
import com.galdarix.staff.client.ui.view.SimpleFeedBackViewInterface;

public class SimpleFeedBackPresenter {
    private SimpleFeedBackViewInterface feedBackViewInterface;
    SimpleFeedbackModel simpleFeedbackModel ;
    BaseActivity baseActivity;
    public SimpleFeedBackPresenter(SimpleFeedBackViewInterface feedBackViewInterface) {
        this.feedBackViewInterface = feedBackViewInterface;
        baseActivity = (BaseActivity) feedBackViewInterface;
        simpleFeedbackModel = new SimpleFeedbackModel(baseActivity,this);
    }
    public void submit(String content,String contact,int type){
        feedBackViewInterface.onSubmitProgress();
        simpleFeedbackModel.submit(content, contact, type, new BaseApi.JsonResponseResolverCallback() {
            @Override
            public void onDataSuccess(String s, String s1, String s2) {
                feedBackViewInterface.onSuccess(s);
                feedBackViewInterface.onStopSubmitProgress();
            }

            @Override
            public void onDataError(int i, String s, String s1) {
                // Data errors and request failures both end in onFailure with the server or
                // failure message, so the view cannot tell them apart by callback.
                feedBackViewInterface.onFailure(s);
                feedBackViewInterface.onStopSubmitProgress();
            }

            @Override
            public void onRequestFailure(int i, String s) {
                feedBackViewInterface.onFailure(s);
                feedBackViewInterface.onStopSubmitProgress();
            }
        });
    }
}
