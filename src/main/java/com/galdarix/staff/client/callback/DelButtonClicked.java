/*
 * Click listener that asks a CirclePresenter to delete the post whose id was last passed to
 * setCircleId, sending that id as a decimal string. setCirclePresenter must be called before any
 * click, because onClick uses the presenter directly. The activity, view-update and
 * failure-message objects given to the constructor are only stored.
 */
package com.galdarix.staff.client.callback;

import android.view.View;

import com.galdarix.staff.client.ui.base.BaseActivity;
import com.yiw.circledemo.mvp.model.CircleUpdateFailureMessage;
import com.yiw.circledemo.mvp.presenter.CirclePresenter;
import com.yiw.circledemo.mvp.view.ICircleViewUpdate;
import com.yiw.circledemo.utils.InterCircleId;

public class DelButtonClicked implements View.OnClickListener,InterCircleId {
    private BaseActivity context;
    int articleId;
    private ICircleViewUpdate cu;
    private CirclePresenter circlePresenter;
    private int circlePostion;
    public void setCirclePostion(int circlePostion) {
        this.circlePostion = circlePostion;
    }

    public void setCirclePresenter(CirclePresenter circlePresenter) {
        this.circlePresenter = circlePresenter;
    }

    private CircleUpdateFailureMessage circleUpdateFailureMessage;
    /**
     * @param context BaseActivity activity
     */
    public DelButtonClicked(BaseActivity context, ICircleViewUpdate circleViewUpdate, CircleUpdateFailureMessage circleUpdateFailureMessage) {
        this.context = context;
        this.cu = circleViewUpdate;
        this.circleUpdateFailureMessage = circleUpdateFailureMessage;
    }

    @Override
    public void setCircleId(int id) {
        articleId = id;
    }

    @Override
    public void onClick(View v) {
        // An id that was never set stays 0 and is sent as "0".
        circlePresenter.deleteCircle(String.valueOf(articleId));
    }

}
