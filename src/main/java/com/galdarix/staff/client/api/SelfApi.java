package com.galdarix.staff.client.api;

import com.galdarix.staff.client.ui.base.BaseActivity;

/**
 * Requests the logged-in user makes about himself (feedback). The user id is taken from the
 * activity that makes the request.
 */
public class SelfApi extends BaseApi {

    private final BaseActivity activity;

    private SelfApi(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public static SelfApi getInstance(BaseActivity activity) {
        return new SelfApi(activity);
    }

    @Override
    public String getServerHost() {
        return SimpleApi.INDEV ? SimpleApi.dev_serverHost : SimpleApi.serverHost;
    }

    /**
     * 意见反馈
     *
     * @param content feedback text
     * @param contact how to reach the user
     * @param type    kind of feedback
     */
    public void feedBack(String content, String contact, int type, JsonResponseResolverCallback jrc) {
        FunctionalRequestParamsBuilder.initParams(this)
                .setQueryPath("Api/Common/feedback")
                .addQueryParameter("content", content)
                .addQueryParameter("contact", contact)
                .addQueryParameter("type", type)
                .addQueryParameter("uid", activity.getUid())
                .setJsonResolverCallback(jrc)
                .sendGetRequest();
    }
}
