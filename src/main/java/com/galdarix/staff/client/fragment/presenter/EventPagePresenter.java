/*
 * Asks the server for an event for the current user and, when the returned message is a web
 * address, shows it in a LoadUrlDialog. Errors and request failures are only logged.
 */
package com.galdarix.staff.client.fragment.presenter;

import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SimpleApi;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.orhanobut.logger.Logger;

public class EventPagePresenter
{
    private BaseActivity baseActivity;
    public EventPagePresenter(BaseActivity baseActivity)
    {
        this.baseActivity=baseActivity;
    }

    public void loadEventUrl()
    {
        new SimpleApi(baseActivity).loadEvent(baseActivity.getUid(), new BaseApi.JsonResponseResolverCallback() {
            @Override
            public void onDataSuccess(String data, String rawResponse, String msg)
            {
                Logger.w("loadevent:   "+rawResponse);
                // The URL arrives in msg rather than data; any message not starting with "http"
                // shows nothing.
                if(msg.startsWith("http")) {
                    LoadUrlDialog loadUrlDialog=new LoadUrlDialog(baseActivity);
                    loadUrlDialog.setUrl(msg);
                    loadUrlDialog.show();
                }
            }

            @Override
            public void onDataError(int code, String msg, String rawResponse)
            {
                Logger.w("loadevent:    "+rawResponse);
            }

            @Override
            public void onRequestFailure(int code, String message)
            {
                Logger.w("loadevent:    "+message);
            }
        });
    }
}
