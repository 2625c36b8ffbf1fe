/*
 * Contract for the section adapters: inflate a section's view and take a video entity; the
 * constants name the view type each section adapter reports.
 */
package com.selrato.corp.comment.holders;

import android.content.Context;
import android.view.ViewGroup;

import com.selrato.corp.comment.entity.VideoEntity;

public interface VideoCommentViewGenerator<T extends VideoEntity> {

    public static final int VIEW_TYPE_VIDEO_HEADER = 0;
    public static final int VIEW_TYPE_RECOMMENDED_VIDEO = 1;
    public static final int VIEW_TYPE_COMMENTS_AND_REPLIES = 2;
    ViewGroup buildView(Context context , ViewGroup parent);

    VideoCommentViewGenerator applyBindData(T t);
}
