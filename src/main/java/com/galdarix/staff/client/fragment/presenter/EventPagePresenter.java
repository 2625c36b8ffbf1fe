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
            public void onDataSuccess(String msg, String message, String data)
            {
                Logger.w("loadevent:   "+message);
                if(data.startsWith("http")) {
                    LoadUrlDialog loadUrlDialog=new LoadUrlDialog(baseActivity);
                    loadUrlDialog.setUrl(data);
                    loadUrlDialog.show();
                }
            }

            @Override
            public void onDataError(int code, String msg, String message)
            {
                Logger.w("loadevent:    "+message);
            }

            @Override
            public void onRequestFailure(int code, String message)
            {
                Logger.w("loadevent:    "+message);
            }
        });
    }
}
