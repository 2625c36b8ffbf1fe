/*
 * Submission callbacks for showing and hiding progress, plus failure and success, each carrying an
 * untyped Object.
 */
package com.galdarix.staff.client.ui.view;

/**
 * 意见反馈 UI 通知接口
 */
public interface SimpleFeedBackViewInterface {

    void onSubmitProgress();

    void onStopSubmitProgress();

    void onFailure(Object errormsg);

    void onSuccess(Object obj);

}
