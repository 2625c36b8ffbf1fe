/*
 * Supplies one row that holds a horizontally scrolling RecyclerView of the entity's recommended
 * videos, as a section of a vlayout DelegateAdapter. The inner list gets its adapter and layout
 * manager when buildView runs from onCreateViewHolder, so the entity must be set through
 * setVideoEntity before the row is created; the nested VideoItemAdapter keeps that entity in a
 * final field, so a later setVideoEntity does not reach an existing row. Binding the outer row
 * changes nothing, as the inner adapter fills the thumbnails itself. The context must be an
 * Activity, since focus clearing casts it.
 */
package com.selrato.corp.comment.holders;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.Glide;
import com.selrato.corp.comment.R;
import com.selrato.corp.comment.compat.CompatFocus;
import com.selrato.corp.comment.entity.VideoEntity;
import com.selrato.corp.comment.entity.VideoMeta;

public class VideoHorizontalScrollViewAdapter<T extends VideoEntity> extends DelegateAdapter.Adapter
        implements VideoCommentViewGenerator<T> {

    private Context context;

    T videoEntity ;
    int layoutRes = R.layout.recommend_video_list ;
    int itemRes = R.layout.video_and_title ;

    private LayoutHelper mLayoutHelper;
    /**
     * Holds the inner list from the most recent buildView call.
     */
    private RecyclerView recommendedvideolist;

    public VideoHorizontalScrollViewAdapter(Context context , LayoutHelper mLayoutHelper) {
        this.context = context;
        this.mLayoutHelper = mLayoutHelper;
    }

    public VideoHorizontalScrollViewAdapter setVideoEntity(T videoEntity){
        this.videoEntity =videoEntity;
        return this;
    }

    @Override
    public ViewGroup buildView(final Context context, ViewGroup parent) {
        ViewGroup item = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.recommend_video_list, parent, false);
        recommendedvideolist = (RecyclerView) item.findViewById(R.id.recommended_video_list);
        // Once the user starts dragging the row sideways, focus in the Activity is cleared,
        // matching the clearing done on each bind.
        recommendedvideolist.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    CompatFocus.clearFocus((Activity)context);
                }
            }
        });
        // The inner adapter captures videoEntity as it is at this moment, which is why
        // setVideoEntity must come first.
        VideoItemAdapter itemAdapter = new VideoItemAdapter(context,this.videoEntity);
        recommendedvideolist.setAdapter(itemAdapter);
        // A horizontal layout manager makes the list scroll sideways; a RecyclerView without a
        // layout manager lays out no children.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendedvideolist.setLayoutManager(linearLayoutManager);
        return item;
    }

    @Override
    public VideoCommentViewGenerator applyBindData(T t) {
        boolean isinstanceofVideo = t instanceof VideoEntity ;
        return null;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = new RecyclerView.ViewHolder(new View(context)) {
        };
        // Only the recommended-video type inflates the row; for any other type a blank holder is
        // returned.
        if (viewType == VideoCommentViewGenerator.VIEW_TYPE_RECOMMENDED_VIDEO) {
            View view = buildView(context , parent);
            vh = new RecommendedVideoListViewHolder(view);
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        return VideoCommentViewGenerator.VIEW_TYPE_RECOMMENDED_VIDEO;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        boolean isRecommendedList = holder instanceof RecommendedVideoListViewHolder;
    }

    @Override
    public int getItemCount() {
        // One row holds the whole recommended list; the number of videos is counted by the inner
        // adapter instead.
        return 1;
    }
    public static class VideoThumbItemViewHolder extends RecyclerView.ViewHolder{

        private TextView title;
        private ImageView videothumb;
        public VideoThumbItemViewHolder(View v) {
            super(v);

            title = (TextView) v.findViewById(R.id.title);
            videothumb = (ImageView) v.findViewById(R.id.video_thumb);
        }
    }
    /**
     * Adapter for the thumbnails inside the row: one item per recommended video, each with a title
     * and an image.
     */
    public static class VideoItemAdapter extends RecyclerView.Adapter<VideoThumbItemViewHolder>{

        private final Context context;
        private final VideoEntity videoEntity;

        public VideoItemAdapter(Context context, VideoEntity videoEntity){
            this.context =context;
            this.videoEntity =videoEntity;
        }
        @Override
        public int getItemCount() {
            // The count is the size of the recommended list; for example, four entries give four
            // thumbnails.
            return videoEntity.getRecommendedVideos().size();
        }


        @Override
        public VideoThumbItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup itemview = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.video_and_title, parent , false);
            VideoThumbItemViewHolder holder = new VideoThumbItemViewHolder(itemview);
            return holder ;
        }

        @Override
        public void onBindViewHolder(VideoThumbItemViewHolder holder, final int position) {
            // Each bind clears focus, then sets the title and loads the image from videoUrl
            // through Glide, cropped to fill the view.
            CompatFocus.clearFocus((Activity) context);
            final VideoMeta videoMeta = videoEntity.getRecommendedVideos().get(position);
            holder.title.setText(""+videoMeta.getTitle());
            Glide.with(context).load(""+videoMeta.videoUrl).centerCrop().into(holder.videothumb);
        }
    }
    /**
     * Holder for the outer row; it only looks up the inner list, which buildView has already
     * configured.
     */
    public static class RecommendedVideoListViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recommendedvideolist;

        public RecommendedVideoListViewHolder(View view) {
            super(view);
            recommendedvideolist = (RecyclerView) view.findViewById(R.id.recommended_video_list);
        }



    }
}
