package com.galdarix.staff.client.fragment.presenter;

import com.galdarix.staff.client.fragment.view.RecentInfoView;
import com.galdarix.staff.client.ui.base.BaseActivity;

/** Presenter of the recent-conversations screen: ties the screen to its host activity. */
public class RecentInfoPresenter {
    private final BaseActivity activity;
    private final RecentInfoView view;

    public RecentInfoPresenter(BaseActivity activity, RecentInfoView view) {
        this.activity = activity;
        this.view = view;
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public RecentInfoView getView() {
        return view;
    }
}
