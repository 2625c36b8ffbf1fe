/*
 * Shows a video player above a scrolling list that holds a header, an optional row of recommended
 * videos and the comments, with a reply field added under the list. onCreate injects the routed
 * videoId, loads a VideoEntity from the presenter, then builds the list and player from it. Every
 * adapter reads that entity, so it must be loaded before initRecyclerViewVLayout runs.
 * insertAdapters collects the adapters into one list that a single DelegateAdapter serves, stacked
 * in list order.
 */
package com.selrato.corp.comment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.selrato.corp.capp.R;
import com.selrato.corp.comment.compat.CompatFocus;
import com.selrato.corp.comment.entity.VideoEntity;
import com.selrato.corp.comment.holders.VideoCommentItemViewHolderAdapter;
import com.selrato.corp.comment.holders.VideoHeaderAdapter;
import com.selrato.corp.comment.holders.VideoHorizontalScrollViewAdapter;
import com.selrato.corp.comment.presenter.VideoCommentPresenter;
import com.selrato.corp.ijk.widget.MediaPlayerView;
import com.selrato.corp.ui.VideoPlaybackActivity;

import java.util.LinkedList;
import java.util.List;

@Route(path = "/video2/commentV2")
public class VideoCommentV2Activity extends VideoPlaybackActivity {
    @Autowired(name="videoId")
    String videoId;
    private RecyclerView recyclerview;
    ViewGroup allviews;
    MediaPlayerView mediaplayer;
    VideoCommentPresenter presenter;
    VirtualLayoutManager virtualLayoutManager;
    VideoEntity videoEntity;
    /**
     * Adapters in display order; filled once by insertAdapters and then added to the
     * DelegateAdapter.
     */
    final List<DelegateAdapter.Adapter> adapters = new LinkedList<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_comment_w);
        allviews=(ViewGroup)findViewById(R.id.allviews);
        recyclerview=(RecyclerView)findViewById(R.id.recycler_view);
        presenter=new VideoCommentPresenter();
        ARouter.getInstance().inject(this);
        getSupportActionBar().setTitle("漂亮小姐姐");
        // Must come before initRecyclerViewVLayout and setPlayUri, which both dereference
        // videoEntity.
        videoEntity=presenter.videoRefresh();
        initRecyclerViewVLayout();
        initPlayer();
        setPlayUri(videoEntity.getVideoUrl(), false, "");

        // Inflated with allviews as parent for layout params but attached by hand below, as the
        // last child of allviews.
        final View commentField=LayoutInflater.from(this).inflate(R.layout.item_reply_edit, allviews, false);
        // Setting a listener makes the field clickable, so taps on it are consumed instead of
        // passing through.
        commentField.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            }
        });
        allviews.addView(commentField);

        // keep the last list items visible above the reply field
        commentField.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                // Runs on every layout pass, so the bottom padding follows the field's current
                // height, e.g. a 120 px field gives 120 px of padding.
                recyclerview.setPadding(0,0,0,commentField.getHeight());
            }
        });
    }

    void initRecyclerViewVLayout(){
        // Clearing focus when the user starts dragging takes focus off whichever view holds it,
        // such as the reply field, once the list is scrolled by hand.
        recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState==RecyclerView.SCROLL_STATE_DRAGGING){
                    CompatFocus.clearFocus(VideoCommentV2Activity.this);
                }
            }
        });
        virtualLayoutManager = new VirtualLayoutManager(this);
        virtualLayoutManager.setOrientation(VirtualLayoutManager.VERTICAL);
        // One DelegateAdapter serves the whole RecyclerView; each sub-adapter gets a region laid
        // out by its own LayoutHelper.
        final DelegateAdapter delegateAdapter = new DelegateAdapter(virtualLayoutManager, true);
        recyclerview.setAdapter(delegateAdapter);
        recyclerview.setLayoutManager(virtualLayoutManager);

        // per view type limits of recycled view holders
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // View types 0 and 1 keep at most one spare holder each and type 2 up to 20; holders
        // beyond these counts are not pooled.
        viewPool.setMaxRecycledViews(0, 1);
        viewPool.setMaxRecycledViews(1, 1);
        viewPool.setMaxRecycledViews(2, 20);
        recyclerview.setRecycledViewPool(viewPool);

        insertAdapters(this);

        delegateAdapter.addAdapters(adapters);

    }

    void initPlayer() {
        mediaplayer=(MediaPlayerView)findViewById(R.id.mediaplayer);
        mediaplayer.getBackButton().setVisibility(View.GONE);
    }

    void insertAdapters(AppCompatActivity activity){
        SingleLayoutHelper newsSingleHelper = new SingleLayoutHelper();
        newsSingleHelper.setItemCount(1);
        VideoHeaderAdapter videoHeaderAdapter=new VideoHeaderAdapter(activity, newsSingleHelper);
        videoHeaderAdapter.setVideoEntity(videoEntity);
        adapters.add(videoHeaderAdapter);
        // The recommendation row is added only when the entity has at least one recommended video;
        // with none, the list is header then comments, two adapters instead of three.
        if(videoEntity.getRecommendedVideos().size()>0){
            final SingleLayoutHelper newsSingleHelper2 = new SingleLayoutHelper();
            newsSingleHelper2.setItemCount(1);
            VideoHorizontalScrollViewAdapter videoCommentAdapter2=new VideoHorizontalScrollViewAdapter(activity, newsSingleHelper2);
            videoCommentAdapter2.setVideoEntity(videoEntity);
            adapters.add(videoCommentAdapter2);
        }
        final LinearLayoutHelper linearLayouHelper = new LinearLayoutHelper();
        VideoCommentItemViewHolderAdapter videoCommentAdapter3=new VideoCommentItemViewHolderAdapter(activity, linearLayouHelper);
        videoCommentAdapter3.setVideoEntity(videoEntity);
        adapters.add(videoCommentAdapter3);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }
}
