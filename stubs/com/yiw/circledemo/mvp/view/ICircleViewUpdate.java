// Stand-in for the circle demo module of the app (com.yiw.circledemo), which has no artifact; written from
// its callers in this project: the view side told by CirclePresenter when a request succeeded.
package com.yiw.circledemo.mvp.view;

import com.yiw.circledemo.bean.CommentItem;

public interface ICircleViewUpdate {
    void update2DeleteCircle(String circleId);

    void update2AddComment(int circlePosition, CommentItem addItem);
}
