/*
 * Supplies the single header row of the video page inside a vlayout DelegateAdapter, showing the
 * title, like count, comment count and play count of the entity given to setVideoEntity. The row
 * is inflated by buildView from onCreateViewHolder, wrapped in VideoHeaderViewHolder and filled in
 * onBindViewHolder. The context must be an Activity because binding casts it to clear focus, and
 * the entity must be set before binding since its fields are read directly.
 */
package com.selrato.corp.comment.holders;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.selrato.corp.comment.R;
import com.selrato.corp.comment.compat.CompatFocus;
import com.selrato.corp.comment.entity.VideoEntity;

public class VideoHeaderAdapter<T extends VideoEntity> extends DelegateAdapter.Adapter
        implements VideoCommentViewGenerator<T> {

    private Context context;
    T videoEntity = null;
    @LayoutRes
    int layoutRes = R.layout.comment_video_header;
    private LayoutHelper mLayoutHelper;

    public VideoHeaderAdapter (Context context , LayoutHelper mLayoutHelper){
        this.context = context;
        this.mLayoutHelper =mLayoutHelper ;

    }

    public VideoHeaderAdapter setVideoEntity(T videoEntity) {
        this.videoEntity = videoEntity;
        return this;
    }

    @Override
    public ViewGroup buildView(Context context, ViewGroup parent) {
        ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.comment_video_header,parent,false);
        return header;
    }

    /**
     * Returns this adapter without reading the passed entity; the data comes only from
     * setVideoEntity.
     */
    @Override
    public VideoCommentViewGenerator applyBindData(T t) {
        return this;
    }

    @Override
    public int getItemCount() {
        // The header is always one row, whatever the entity holds.
        return  1;
    }
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper ;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The blank holder is returned only when the view type is not the header type; the header
        // view is inflated before the check either way.
        RecyclerView.ViewHolder vh = new RecyclerView.ViewHolder(new View(context)) {
        };
        View view = buildView(context , parent);
        if (viewType == VideoCommentViewGenerator.VIEW_TYPE_VIDEO_HEADER) {

            vh = new VideoHeaderViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CompatFocus.clearFocus((Activity) context);
        // Numbers become text by concatenation; for example five comments show "5", and 1200 plays
        // show "1200" followed by the fixed suffix.
        if (holder instanceof VideoHeaderViewHolder){
            ((VideoHeaderViewHolder)holder).videotitle.setText(""+videoEntity.getTitle());
            ((VideoHeaderViewHolder)holder).checkedTextView.setText(""+videoEntity.getLikeNum());
            ((VideoHeaderViewHolder)holder).commentcounts.setText(""+videoEntity.getComments().size());
            ((VideoHeaderViewHolder)holder).playtimes.setText(videoEntity.getPlayTimes()+" 次播放");

        }
    }

    @Override
    public int getItemViewType(int position) {
        return VideoCommentViewGenerator.VIEW_TYPE_VIDEO_HEADER;
    }

    /**
     * The share button and the view field are looked up here but get no data or listener in this
     * adapter; the like count sits in a CheckBox.
     */
    public static class VideoHeaderViewHolder extends RecyclerView.ViewHolder {

        public View view ;
        public ImageButton share;
        public TextView commentcounts;
        public CheckBox  checkedTextView;
        public TextView playtimes;
        public TextView videotitle;

        public VideoHeaderViewHolder(View itemView) {
            super(itemView);
            view =  itemView.findViewById(R.id.view);
            share = (ImageButton) itemView.findViewById(R.id.share);
            commentcounts = (TextView) itemView.findViewById(R.id.comment_counts);
            checkedTextView = (CheckBox) itemView.findViewById(R.id.checkedTextView);
            playtimes = (TextView) itemView.findViewById(R.id.play_times);
            videotitle = (TextView) itemView.findViewById(R.id.video_title);
        }



    }
}
