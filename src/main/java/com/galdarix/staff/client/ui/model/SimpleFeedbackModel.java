/*
 * Sends user feedback (content, contact and a type code) to the server through SelfApi, using the
 * activity as its context. The caller's callback is handed straight through, so the reply goes to
 * the caller rather than to this model.
 */
package com.galdarix.staff.client.ui.model;

import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SelfApi;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.galdarix.staff.client.ui.presenter.SimpleFeedBackPresenter;

public class SimpleFeedbackModel {
    private final BaseActivity baseActivity;
    private final SimpleFeedBackPresenter simpleFeedBackPresenter;

    public SimpleFeedbackModel(BaseActivity baseActivity, SimpleFeedBackPresenter simpleFeedBackPresenter) {
        this.baseActivity = baseActivity;
        this.simpleFeedBackPresenter = simpleFeedBackPresenter;
    }
    public void submit(String content,String contact,int type, BaseApi.JsonResponseResolverCallback jsonResponseResolverCallback){
        SelfApi.getInstance(baseActivity).feedBack(content,contact,type, jsonResponseResolverCallback);
    }
}
