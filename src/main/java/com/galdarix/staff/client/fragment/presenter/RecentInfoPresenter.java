package com.galdarix.staff.client.fragment.presenter;

import com.galdarix.staff.client.fragment.view.RecentInfoView;
import com.galdarix.staff.client.ui.base.BaseActivity;

/** Presenter of the recent-conversations screen, made with its host activity and view. */
public class RecentInfoPresenter {

    public RecentInfoPresenter(BaseActivity activity, RecentInfoView view) {
    }
}
