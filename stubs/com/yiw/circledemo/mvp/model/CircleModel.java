// Stand-in for the circle demo module of the app (com.yiw.circledemo), which has no artifact; written from
// its callers in this project: the data operations on circle posts; the app's subclass sends them to its server and reports
// through the given IDataRequestListener.
package com.yiw.circledemo.mvp.model;

import com.yiw.circledemo.bean.CommentItem;

public abstract class CircleModel {

    public abstract void deleteCircle(String circleId, IDataRequestListener listener);

    public abstract void addComment(CommentItem item, IDataRequestListener listener);

    public abstract void deleteComment(String circleId, String commentId, IDataRequestListener listener);

    public abstract void addFavorite(String circleId, IDataRequestListener listener);

    public abstract void deleteFavorite(String circleId, IDataRequestListener listener);
}
