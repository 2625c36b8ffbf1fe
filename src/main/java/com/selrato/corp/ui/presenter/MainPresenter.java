/*
 * Loads the entries for the main screen's index bar and hands them to MainView. refreshUIElements
 * sends an xUtils GET to the bar endpoint from CommonConstants with a fixed "v" query parameter.
 * IndexBarEntity.arrayIndexBarEntityFromData parses the response body, and the resulting list goes
 * to updateUI.
 */
package com.selrato.corp.ui.presenter;

import com.selrato.corp.consts.CommonConstants;
import com.selrato.corp.entity.IndexBarEntity;
import com.selrato.corp.ui.model.MainModel;
import com.selrato.corp.ui.views.MainView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainPresenter {

    MainModel mainModel;
    private MainView mainView;

    public MainPresenter(MainView mainView) {
        this.mainView = mainView;
        mainModel = new MainModel();
    }

    public void refreshUIElements() {
        RequestParams params = new RequestParams();
        params.setCacheSize(0L);
        params.setUri(CommonConstants.QAppApiGateway.bar());
        params.addQueryStringParameter("v", "2.3.1");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                List<IndexBarEntity> list = IndexBarEntity.arrayIndexBarEntityFromData(s);
                mainView.updateUI(list);
            }

            // Errors, cancellation and completion are all ignored, so after a failed request the
            // view keeps whatever it showed before.
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
