/*
 * Register-screen callbacks: failure text, success with user id, name and sex, network errors, and
 * filling an inviter code; the view also exposes its Activity.
 */
package com.galdarix.staff.client.ui.view;

import android.app.Activity;

public interface SimpleRegisterView {
    void onFailure(String msg);
    void onSuccess(String userid, String username, String sex);
    void onNetworkFailure(Throwable error);
    Activity getActivity();
    void fillInviterCode(String code);
}
