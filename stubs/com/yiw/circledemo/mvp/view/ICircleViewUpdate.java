// Stand-in for the circle demo module of the app (com.yiw.circledemo), which has no artifact; written from
// its callers in this project: the view side told by CirclePresenter when a request succeeded.
package com.yiw.circledemo.mvp.view;

import com.yiw.circledemo.bean.CommentItem;
import com.yiw.circledemo.bean.FavoriteItem;

public interface ICircleViewUpdate {
    void update2DeleteCircle(String circleId);

    void update2AddComment(int circlePosition, CommentItem addItem);

    void update2AddFavorite(int circlePosition, FavoriteItem addItem);

    void update2DeleteFavorite(int circlePosition, String userId);
}
