/*
 * Shows a pull-to-refresh feed of moments and lets the logged-in user post photos or short videos,
 * comment on entries, and long-press an entry to copy its text, save its images, delete or share
 * it. The host configures the query through the setters, which write straight into the shared
 * MomentsRequest; onCreateView then builds the title bar, presenter and adapter and starts the
 * first refresh. Page results come back through momentsRequestCallBack, which replaces or appends
 * adapter data on the UI thread according to the request type tag. The presenter reports likes,
 * comments and deletions through the IMomentView callbacks, while a keyboard observer and the
 * offset helpers scroll the list so the tapped entry or comment sits just above the input box.
 * Image saving runs on one background thread and reports progress to a Handler.
 */
package com.selrato.corp.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.util.Persistent;
import com.mabeijianxi.smallvideorecord2.MediaRecorderActivity;
import com.mabeijianxi.smallvideorecord2.model.MediaRecorderConfig;
import com.nightonke.boommenu.BoomMenuButton;
import com.orhanobut.logger.Logger;
import com.selrato.corp.app.Qtv4App;
import com.selrato.corp.capp.R;
import com.selrato.corp.consts.CommonConstants;
import com.selrato.corp.ui.ShortVideoProxyActivity;
import com.selrato.corp.ui.SquareActivity;
import com.selrato.corp.ui.base.BaseCommonFragment;
import com.selrato.corp.utils.ClipHelper;
import com.selrato.corp.utils.KitKatUtil;
import com.selrato.corp.utils.MediaUtil;
import com.selrato.corp.utils.SimpleShareHelper;
import com.socks.library.KLog;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import razerdp.friendcircle.activity.ActivityLauncher;
import razerdp.friendcircle.activity.publish.PublishActivity;
import razerdp.friendcircle.app.bmob.BmobException;
import razerdp.friendcircle.app.manager.SimpleImageSaver;
import razerdp.friendcircle.app.mvp.model.entity.BannerEntity;
import razerdp.friendcircle.app.mvp.model.entity.CommentInfo;
import razerdp.friendcircle.app.mvp.model.entity.LikesInfo;
import razerdp.friendcircle.app.mvp.model.entity.MomentsInfo;
import razerdp.friendcircle.app.mvp.model.entity.UserInfo;
import razerdp.friendcircle.app.mvp.presenter.MomentPresenter;
import razerdp.friendcircle.app.mvp.view.IMomentView;
import razerdp.friendcircle.app.net.request.MomentsRequest;
import razerdp.friendcircle.app.net.request.SimpleResponseListener;
import razerdp.friendcircle.ui.adapter.CircleMomentsAdapter;
import razerdp.friendcircle.ui.viewholder.EmptyMomentsVH;
import razerdp.friendcircle.ui.viewholder.MultiImageMomentsVH;
import razerdp.friendcircle.ui.viewholder.ShortVideosVH;
import razerdp.friendcircle.ui.viewholder.TextOnlyMomentsVH;
import razerdp.friendcircle.ui.viewholder.WebMomentsVH;
import razerdp.friendcircle.ui.widget.commentwidget.CommentBox;
import razerdp.friendcircle.ui.widget.commentwidget.CommentWidget;
import razerdp.friendcircle.ui.widget.popup.SelectPhotoMenuPopup;
import razerdp.github.com.baselibrary.imageloader.ImageLoadMnanger;
import razerdp.github.com.baselibrary.manager.KeyboardControlMnanager;
import razerdp.github.com.baselibrary.utils.ToolUtil;
import razerdp.github.com.baselibrary.utils.ui.UIHelper;
import razerdp.github.com.baseuilib.baseadapter.OnRecyclerViewLongItemClickListener;
import razerdp.github.com.baseuilib.widget.common.TitleBar;
import razerdp.github.com.baseuilib.widget.pullrecyclerview.CircleRecyclerView;
import razerdp.github.com.baseuilib.widget.pullrecyclerview.interfaces.OnRefreshListener2;

/**
 * 朋友圈主页
 */
public class FriendCircleFragment extends BaseCommonFragment implements OnRefreshListener2, IMomentView, CircleRecyclerView.OnPreDispatchTouchListener {
    /**
     * Tag carried by momentsRequest and echoed back to onSuccess; a response with this tag
     * replaces the adapter data.
     */
    private static final int REQUEST_REFRESH    = 0x10;
    /**
     * Tag for paging; responses carrying it are appended to the adapter instead of replacing it.
     */
    private static final int REQUEST_LOADMORE   = 0x11;

    /**
     * Request code for the system video picker launched by choose(); onActivityResult matches on
     * it.
     */
    private static final int VIDEO_CHOOSE_CODE  = 0xc1;

    // ***********************control views*******************************
    private BoomMenuButton bmb;
    private CircleRecyclerView circleRecyclerView;
    private HostViewHolder hostViewHolder;


    /**
     * Built in initView over momentsInfoList; list updates in this class go through it.
     */
    private CircleMomentsAdapter adapter;
    /**
     * Created in initView with this fragment as its IMomentView, so its results arrive in
     * onLikeChange, onCommentChange and deleteMoment.
     */
    private MomentPresenter presenter;


    private CommentBox commentBox;
    /**
     * Backing list handed to the adapter builder; it is created in onCreateView before initView
     * runs, so the adapter never receives null.
     */
    private List<MomentsInfo> momentsInfoList;
    /**
     * Read by the title bar, the long-press menu and the share title; a null value becomes an
     * empty string the first time the long-press menu opens on the user's own post.
     */
    private String type;
    private String category;
    private String stateParams;
    private int specifiedId;
    private int targetUid;
    FragmentActivity context;
    /**
     * Endpoint name passed to the presenter, the request and every publish screen; setService may
     * replace it with the result of selectWhich.
     */
    private String service = "Mobile/api/AddCircle";
    CircleBannerHolder bannerHolder;
    /**
     * Reused buffer for getLocationInWindow, allocated on first use.
     */
    int[] commentWidgetLocation;
    /**
     * 当提载框显示对象为评论时，计算屏幕高度需要用到
     */
    int[] momentsViewLocation;
    /**
     * Caches the comment box's window position; once its y value is non-zero it is never measured
     * again.
     */
    int[] commentBoxViewLocation;
    TitleBar titleBar;
    /**
     * Time of the last back press or left title click, compared against a 2000 ms window.
     */
    private long lastClickBackTime;

    /**
     * Looked up from the same R.id.recycler as circleRecyclerView; the refresh receiver uses this
     * reference.
     */
    private CircleRecyclerView recycler;
    private CommentBox widgetcomment;

    /**
     * Default text for the title bar; setTitleAndTypeAndId or setService must change it before
     * onCreateView, because initView copies it into the title bar only once.
     */
    String title = "互帮互助";
    /**
     * Created with the fragment, and registered and unregistered once per view lifetime.
     */
    RefreshListReceiver refreshListReceiver = new RefreshListReceiver();

    /**
     * Caches the host activity; initView and the offset code use it to build dialogs, read the
     * window height and check whether the host is SquareActivity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

    }

    /**
     * Stores the filter values and pushes the id into momentsRequest at once, so it must run
     * before the first refresh to take effect; the title only shows if this runs before
     * onCreateView.
     */
    public void setTitleAndTypeAndId(int specifiedUserId, String type, String title) {
        this.specifiedId = specifiedUserId;
        this.type = type;
        this.title = title;
        momentsRequest.setSpecifiedId(specifiedId);
    }

    /**
     * Stores the target user and forwards it to momentsRequest for the next refresh.
     */
    public void setTargetUid(int targetUid) {
        this.targetUid = targetUid;
        momentsRequest.setSpecifiedTargetUserId(targetUid);
    }

    /**
     * Besides filtering the request, category is attached to every publish intent and to the
     * stored short video settings.
     */
    public void setCategory(String category) {
        this.category = category;
        momentsRequest.setCategory(category);
    }

    /**
     * Forwards the state filter to momentsRequest for the next refresh.
     */
    public void setStateParams(String stateParams) {
        this.stateParams = stateParams;
        momentsRequest.setState(stateParams);
    }

    /**
     * Maps stype through selectWhich into service. The second test checks containment the other
     * way round: stype "addcircle" matches because "mobile/api/addcircle" contains it, and nothing
     * else changes. An exact "Mobile/api/AddDisclose" changes only the title. stype must be
     * non-null whenever the first test fails, because the second calls toLowerCase on it.
     */
    public void setService(String stype) {
        service = MomentPresenter.selectWhich(stype);
        if (MomentPresenter.isCircleLikeService(stype)){
            momentsRequest.setService(service);
        }
        else if("Mobile/api/AddCircle".toLowerCase().contains(stype.toLowerCase())){

        }else if("Mobile/api/AddDisclose".equals(stype)){
            title = "发现";
        }
    }


    /**
     * Inflates the layout, hides the boom menu, creates the data list, then runs initView and the
     * keyboard observer in that order, because the observer's listener reads commentBox, which
     * initView assigns. The refresh receiver is registered on the host activity here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friendcircle_real, container, false);
        bmb = view.findViewById(R.id.bmb);
        bmb.setVisibility(View.GONE);
        widgetcomment = view.findViewById(R.id.widget_comment);
        recycler = view.findViewById(R.id.recycler);
        titleBar = view.findViewById(R.id.title_bar_view);
        momentsInfoList = new ArrayList<>();
        initView(view);
        initKeyboardHeightObserver();

        //注册自己的广播接收器
       FriendCircleFragment.this.getActivity().registerReceiver(refreshListReceiver,new IntentFilter("com.selrato.corp.RefreshList"));

        return view;
    }

    /**
     * Unregisters on the activity that registered the receiver in onCreateView, keeping each
     * registration paired with one view lifetime.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(refreshListReceiver);
    }

    /**
     * Configures the title bar, then creates the presenter, header holders, comment box listener
     * and typed adapter, and asks the list for its first refresh. The right-side post text is set
     * only when type is not circle-like. If no user id is stored, the host activity is finished
     * right after this setup.
     */
    private void initView(View view) {

        titleBar.setTitle(title);
        titleBar.setTitleBarMode(19);
        titleBar.setLeftIcon(R.drawable.back_left_white);
        if (!MomentPresenter.isCircleLikeService(type))
            titleBar.setRightText("发帖");
        titleBar.setShowLeftIcon(false);
        titleBar.setShowRightIcon(false);
        // The left button with back text shows only inside SquareActivity, and only there does a
        // left click finish the activity; elsewhere onLeftClick returns false.
        if(context instanceof SquareActivity){
            titleBar.setShowLeftIcon(true);
            titleBar.setLeftText("返回");
        }
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public boolean onLeftClick(View leftView, boolean isDoubleClick) {
               if(context instanceof SquareActivity){
                   context.finish();
                   return true;

               }
                return false;
            }

            // Posting needs a login: with an empty uid the keyboard is hidden and the login route
            // opens 200 ms later. A single click offers photo, shooting or a local short video; a
            // double click opens the publish screen at once with tag_mode 16.
            @Override
            public boolean onRightClick(View rightView, boolean isDoubleClick) {
                if (MomentPresenter.isCircleLikeService(type)) return false;
                if (TextUtils.isEmpty(Qtv4App.getUid())) {
                    UIHelper.hideInputMethod(titleBar);
                    titleBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ARouter.getInstance().build("/user/login").navigation();
                        }
                    }, 200);
                    return true;
                }
                if (!isDoubleClick) {
                    new AlertDialog.Builder(getActivity()).setItems(new String[]{"照片", "拍摄","本地短视频"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The item index follows the array order: 0 opens the publish screen
                            // with tag_mode 17, 1 starts the recorder, 2 opens the system picker.
                            switch (i) {
                                case 0:
                                    startActivity(new Intent(context, PublishActivity.class).putExtra("service",service).putExtra("category",category).putExtra("tag_mode", 17));
                                    break;
                                case 1:

                                    // The recorder launch carries no service or category extras,
                                    // so they are stored in the short.video.config preferences
                                    // before it starts.
                                    new Persistent(getActivity(),"short.video.config").putString("service",service)
                                            .putString("category",category).apply();
                                    // Records at 240 by 320, not full screen, between 1500 ms and
                                    // 8000 ms long, at up to 23 frames per second and 650000 bits
                                    // per second.
                                    MediaRecorderConfig config = new MediaRecorderConfig.Buidler()
                                            .fullScreen(false)
                                            .smallVideoWidth(240)
                                            .smallVideoHeight(320)
                                            .recordTimeMax(1000 * 8)
                                            .recordTimeMin(1500)
                                            .maxFrameRate(23)
                                            .videoBitrate(650000)
                                            .captureThumbnailsTime(1)
                                            .build();
                                    MediaRecorderActivity.goSmallVideoRecorder(getActivity(), ShortVideoProxyActivity.class.getName(), config);


                                    break;
                                case 2:
                                    choose();
                                    break;
                            }
                        }
                    }).show();
                } else {
                    startActivity(new Intent(context, PublishActivity.class).putExtra("service",service).putExtra("category",category).putExtra("tag_mode", 16));
                }
                return true;
            }

        });
        // The same service string goes to both the presenter and the request, replacing whatever
        // setService put into the request.
        presenter = new MomentPresenter(this);
        presenter.setService(service);
        momentsRequest.setService(service);
        hostViewHolder = new HostViewHolder(context);
        bannerHolder = new CircleBannerHolder(context);
        circleRecyclerView = view.findViewById(R.id.recycler);
        circleRecyclerView.setOnRefreshListener(this);
        circleRecyclerView.setOnPreDispatchTouchListener(this);
        circleRecyclerView.addHeaderView(bannerHolder.getView());
        commentBox = view.findViewById(R.id.widget_comment);
        commentBox.setOnCommentSendClickListener(onCommentSendClickListener);
        // Each view holder class is registered with the integer key the adapter uses to pick a
        // layout for a moment. The holders share the presenter, so their actions reach this
        // fragment.
        CircleMomentsAdapter.Builder<MomentsInfo> momentsInfoBuilder = new CircleMomentsAdapter.Builder<MomentsInfo>(context);
        momentsInfoBuilder.addType(EmptyMomentsVH.class, 0, R.layout.moments_empty_content)
                .addType(MultiImageMomentsVH.class, 2, R.layout.moments_multi_image)
                .addType(TextOnlyMomentsVH.class, 1, R.layout.moments_only_text)
                .addType(WebMomentsVH.class, 4, R.layout.moments_web)
                .addType(ShortVideosVH.class, 3, R.layout.moments_short_video)
                .setData(momentsInfoList).setPresenter(presenter);
        adapter = momentsInfoBuilder.build();
        circleRecyclerView.setAdapter(adapter);
        // Asks the list to begin refreshing as soon as the adapter is attached.
        circleRecyclerView.autoRefresh();

        // Without a logged-in uid the feed is not kept: the keyboard is hidden and the host
        // activity is finished.
        if (TextUtils.isEmpty(Qtv4App.getUid())) {
            UIHelper.hideInputMethod(titleBar);
            getActivity().finish();
        }
        initItemClickMenu();
    }

    /**
     * Opens the system content picker for videos; the chosen item returns to onActivityResult
     * under VIDEO_CHOOSE_CODE.
     */
    public void choose() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
        startActivityForResult(intent, VIDEO_CHOOSE_CODE);
    }

    /**
     * 处理系统视频选取的结果
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //如果上传成功，刷新列表
        if (requestCode == 8193 && resultCode == Activity.RESULT_OK) {
            // Request code 8193 with RESULT_OK reloads the feed, both through the list's refresh
            // state and through a direct onRefresh call.
            circleRecyclerView.autoRefresh();
            onRefresh();
        } else if (requestCode == VIDEO_CHOOSE_CODE && resultCode == Activity.RESULT_OK) {
            Uri uri = intent.getData();
            Logger.d("获取文件的Uri: " + uri.toString());
            // Above API level 19 the file path comes from KitKatUtil; older versions query the
            // media row of the returned uri for its path and MIME type.
            if (Build.VERSION.SDK_INT > 19) {
                String path = KitKatUtil.getPath(getActivity(), intent);
                Logger.d("获取文件的Path " + path);
                //判断视频长度
                boolean result = detemineVideoMoreThan10Secs(path);
                // A true result means the duration is outside 2 to 10 seconds; only clips inside
                // that range open the publish screen with the path and tag_mode 18.
                if (result) {
                    Toast.makeText(getActivity(), "选取的视频不能大于10秒或小于2秒", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(context, PublishActivity.class).putExtra("service",service).putExtra("category",category).putExtra("selected_video_mode",path).putExtra("tag_mode", 18));
                }
            } else {
                // Only DATA and MIME_TYPE are read. The row is used only if its MIME type contains
                // "video" and the path is non-empty; otherwise nothing happens.
                String[] columns = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.MIME_TYPE};
                Cursor c = getActivity().getContentResolver().query(uri, columns, null, null, null);
                if (c != null && c.moveToFirst()) {
                    int pathColumnIndex = c.getColumnIndex(MediaStore.Video.Media.DATA);
                    int mimeTypeColumnIndex = c.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
                    String path = c.getString(pathColumnIndex);
                    String mimeType = c.getString(mimeTypeColumnIndex);
                    if (!TextUtils.isEmpty(mimeType) && mimeType.contains("video") && !TextUtils.isEmpty(path)) {
                        //判断视频时长
                        boolean result = detemineVideoMoreThan10Secs(path);
                        if (result) {
                            Toast.makeText(getActivity(), "选取的视频不能大于10秒或小于2秒", Toast.LENGTH_SHORT).show();
                        } else {
                            startActivity(new Intent(context, PublishActivity.class).putExtra("service",service).putExtra("category",category).putExtra("selected_video_mode",path).putExtra("tag_mode",18));
                        }
                    }
                }
                // The cursor is closed whenever one was returned, whether or not its first row
                // qualified.
                if (c != null) c.close();
            }
        }
    }

    /**
     * 判断当前选取的视频是否小于 2 秒或大于 10 秒
     *
     * @param filePath
     * @return
     */
    public boolean detemineVideoMoreThan10Secs(String filePath) {
        // Despite its name, a true result also covers clips shorter than 2 seconds.
        return determineVideoDuringMoreThan(filePath, 10, 2);
    }

    /**
     * Returns true when the length from MediaUtil lies outside the closed range low to higher.
     * With higher 10 and low 2, a length of 12.0 or 1.5 gives true, while 5.0 or exactly 10.0
     * gives false. The bounds are compared directly with whatever unit MediaUtil returns.
     */
    public boolean determineVideoDuringMoreThan(String filePath, int higher, int low) {
        float getDuring = MediaUtil.getVideoLength(filePath);
        Logger.d("获取文件的During:" + getDuring);
        return getDuring > higher || getDuring < low;
    }

    /**
     * Shared by both request types. onSuccess moves to the UI thread before touching the list,
     * calls compelete on the list, then chooses replace or append by the echoed tag. An empty
     * refresh result leaves the old data on screen. onError only calls compelete.
     */
    private SimpleResponseListener<List<MomentsInfo>> momentsRequestCallBack = new SimpleResponseListener<List<MomentsInfo>>() {
        @Override
        public void onSuccess(final List<MomentsInfo> response, final int requestType) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    circleRecyclerView.compelete();
                    switch (requestType) {
                        case REQUEST_REFRESH:
                            if(!ToolUtil.isListEmpty(response)){
                                KLog.i("firstMomentid", ">>> 第一条动态ID   >>>   " + response.get(0).getMomentid());
                                adapter.updateData(response);
                            }

                            break;
                        case REQUEST_LOADMORE:
                            adapter.addMore(response);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        @Override
        public void onError(BmobException e, int requestType) {
            super.onError(e, requestType);
            circleRecyclerView.compelete();
        }
    };
    /**
     * Field initializers run when the fragment is constructed, so the setters above can call into
     * this request before any view exists.
     */
    private MomentsRequest momentsRequest = new MomentsRequest();

    /**
     * Restarts from page 0 with the refresh tag. The listener is set on each call because refresh
     * and load more reuse the same request object.
     */
    @Override
    public void onRefresh() {
        momentsRequest.setOnResponseListener(momentsRequestCallBack);
        momentsRequest.setRequestType(REQUEST_REFRESH);
        momentsRequest.setCurPage(0);
        momentsRequest.execute();
    }

    /**
     * Leaves the page as the request currently holds it and only switches the tag, so the results
     * are appended.
     */
    @Override
    public void onLoadMore() {
        momentsRequest.setOnResponseListener(momentsRequestCallBack);
        momentsRequest.setRequestType(REQUEST_LOADMORE);
        momentsRequest.execute();
    }

    /**
     * Presenter callback after a delete; removes the row at pos from the adapter.
     */
    @Override
    public void deleteMoment(int pos) {
        adapter.removeIndex(pos);
    }

    /**
     * Sends a comment for the moment whose position showCommentBox stored on the box. Without a
     * login it hides the keyboard and opens the login route after 200 ms. Otherwise the moment's
     * current comment list goes to presenter.addComment together with the reply target, then the
     * draft is cleared and the box closed. A negative position sends nothing.
     */
    private CommentBox.OnCommentSendClickListener onCommentSendClickListener = new CommentBox.OnCommentSendClickListener() {
        @Override
        public void onCommentSendClick(View v, String content, String replyname,String replyid) {


            String uid = Qtv4App.getUid();
            KLog.d(" 获取当前登录UID: " + uid);
            if (TextUtils.isEmpty(uid)) {

                UIHelper.hideInputMethod(circleRecyclerView);
                circleRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ARouter.getInstance().build("/user/login").navigation();
                    }
                }, 200);
                return;
            }
            int datapos = commentBox.getDataPos();
            if (datapos >= 0 && datapos <= adapter.getItemCount()) {
               List<CommentInfo> commentList =  adapter.findData(datapos).getCommentList();
                presenter.addComment(datapos, uid, content,replyname,replyid,commentList);
                commentBox.clearDraft();
                commentBox.dismissCommentBox(true);
            }
        }
    };


    /**
     * upView carries the view that was aligned when the keyboard appeared into the hide callback,
     * so the list can scroll back by the matching amount after the box is dismissed.
     */
    private void initKeyboardHeightObserver() {
        KeyboardControlMnanager.observerKeyboardVisibleChange(context, new KeyboardControlMnanager.OnKeyboardStateChangeListener() {
            View upView;

            @Override
            public void onKeyboardChange(int keyboardHeight, boolean isVisible) {
                int commentType = commentBox.getCommentType();
                if (isVisible) {
                    upView = alignCommentBoxToView(commentType);
                } else {
                    commentBox.dismissCommentBox(false);
                    alignCommentBoxToViewWhenDismiss(commentType, upView);
                }
            }
        });
    }

    /**
     * Scrolls smoothly to the top. If the first visible position was above 1, a refresh also
     * starts 200 ms later; a list already near the top is only scrolled.
     */
    public void onTitleDoubleClick() {
        if (circleRecyclerView != null) {
            int firstVisiblePos = circleRecyclerView.findFirstVisibleItemPosition();
            circleRecyclerView.getRecyclerView().smoothScrollToPosition(0);
            if (firstVisiblePos > 1) {
                circleRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        circleRecyclerView.autoRefresh();
                    }
                }, 200);
            }
        }
    }

    /**
     * Only records the time when more than 2000 ms have passed since the last recorded press; it
     * starts no other action.
     */
    public void onTitleLeftClick() {
        if (System.currentTimeMillis() - lastClickBackTime > 2000L) {
            lastClickBackTime = System.currentTimeMillis();
        }
    }

    /**
     * Opens the photo menu popup: the shooting choice only shows a toast, and the album choice
     * opens the photo picker.
     */
    public void onTitleRightClick() {
        new SelectPhotoMenuPopup(context).setOnSelectPhotoMenuClickListener(new SelectPhotoMenuPopup.OnSelectPhotoMenuClickListener() {
            @Override
            public void onShootClick() {
                UIHelper.ToastMessage("跳到拍摄页面");
            }

            @Override
            public void onAlbumClick() {
                ActivityLauncher.startToPhotoSelectActivity(getActivity());
            }
        }).showPopupWindow();
    }

    /**
     * Opens the publish screen for a result with arguments 16 and 0, and consumes the long click.
     */
    public boolean onTitleRightLongClick() {
        ActivityLauncher.startToPublishActivityWithResult(context, 16, 0);
        return true;
    }


    /**
     * Replaces the likes on the cached moment and redraws only that row; a position with no data
     * is ignored.
     */
    @Override
    public void onLikeChange(int pos, List<LikesInfo> likesInfoList) {
        MomentsInfo momentsInfo = adapter.findData(pos);
        if (momentsInfo != null) {
            momentsInfo.setLikesList(likesInfoList);
            adapter.notifyItemChanged(pos);
        }
    }

    /**
     * Comment counterpart of onLikeChange: swaps the list and redraws one row, ignoring unknown
     * positions.
     */
    @Override
    public void onCommentChange(int pos, List<CommentInfo> commentInfoList) {
        MomentsInfo momentsInfo = adapter.findData(pos);
        if (momentsInfo != null) {
            momentsInfo.setCommentList(commentInfoList);
            adapter.notifyItemChanged(pos);
        }
    }

    /**
     * Stores the target position and the tapped CommentWidget on the box, where the send listener
     * and the keyboard alignment read them later. A null widget passes no reply data.
     */
    @Override
    public void showCommentBox(int dataPos, String hint, CommentWidget commentWidget) {
        commentBox.setDataPos(dataPos);
        commentBox.setCommentWidget(commentWidget);
        commentBox.toggleCommentBox(hint, commentWidget == null ? null : commentWidget.getData(), false);

    }

    /**
     * Runs before the list dispatches a touch. While the comment box is open, the touch only
     * closes it and true reports the touch as handled.
     */
    @Override
    public boolean onPreTouch(MotionEvent event) {
        if (commentBox != null && commentBox.isShowing()) {
            commentBox.dismissCommentBox(false);
            return true;
        }
        return false;
    }

    /**
     * 把commentBox对齐到评论框或者点击的item（如果点击回复则为定位到被点击的CommentWidget，如果点击旁边则定位item）
     *
     * @return 被定位的view，获取不到时返回null
     */
    private View alignCommentBoxToView(int commentType) {

        int firstitemPos = circleRecyclerView.findFirstVisibleItemPosition();
        // Converts the data position into a RecyclerView child index: for dataPos 5, first visible
        // 3 and one header, child 3 is taken. A row that is not laid out gives null, and nothing
        // scrolls.
        int itemPos = commentBox.getDataPos() - firstitemPos + circleRecyclerView.getHeaderViewCount();
        View itemView = circleRecyclerView.getRecyclerView().getChildAt(itemPos);
        if (itemView == null) {
            KLog.e("获取不到itemView，pos = " + itemPos);
            return null;
        }
        // Type 16 aligns the whole item; any other type aligns the stored CommentWidget, and gets
        // null when none was stored.
        if (commentType == 16) {
            int offset = calcuateMomentsViewOffset(itemView);
            circleRecyclerView.getRecyclerView().smoothScrollBy(0, offset);
            return itemView;
        } else {
            final CommentWidget widget = commentBox.getCommentWidget();
            if (widget == null)
                return null;
            int offset = calcuateCommentWidgetOffset(widget);
            circleRecyclerView.getRecyclerView().smoothScrollBy(0, offset);
            return widget;
        }
    }


    /**
     * Reverses the scroll made on show. With a window height of 1920, a view bottom of 1000 and a
     * box height of 100, offset is 820 and the list scrolls by -820. Type 16 uses the view's own
     * getBottom; other types use the bottom of its visible rectangle on screen. Nothing happens
     * when no view was aligned.
     */
    private void alignCommentBoxToViewWhenDismiss(int commentType, View upView) {
        if (upView == null) return;
        int screenHeight = context.getWindow().getDecorView().getHeight();
        int offset;
        if (commentType == 16) {
            offset = screenHeight - upView.getBottom() - commentBox.getHeight();
        } else {
            Rect rect = new Rect();
            upView.getGlobalVisibleRect(rect);
            offset = screenHeight - rect.bottom - commentBox.getHeight();
        }
        circleRecyclerView.getRecyclerView().smoothScrollBy(0, -offset);
    }

    /**
     * 计算移动距离从而使所点的CommentWidget被键盘顶在输入框上方
     *
     * @param widget
     * @return
     */
    private int calcuateCommentWidgetOffset(CommentWidget widget) {
        if (commentWidgetLocation == null)
            commentWidgetLocation = new int[2];
        if (widget == null)
            return 0;
        widget.getLocationInWindow(commentWidgetLocation);
        // Distance from the widget's bottom edge to the box's top: a widget at y 900 with height
        // 120 and a box top of 1000 gives 20, and scrolling by 20 brings the widget's bottom onto
        // the box's top.
        int offset = commentWidgetLocation[1] + widget.getHeight() - getCommentBoxViewTopInWindow();
        return offset;
    }

    /**
     * 计算移动距离从而使所点的itemView被键盘顶在输入框上方
     *
     * @param momentsView
     * @return
     */
    private int calcuateMomentsViewOffset(View momentsView) {
        if (momentsViewLocation == null) {
            momentsViewLocation = new int[2];
        }
        if (momentsView == null)
            return 0;
        momentsView.getLocationInWindow(momentsViewLocation);
        // Same measure for a whole item: top 600, height 500 and box top 800 give 300; a negative
        // result scrolls the other way.
        return momentsViewLocation[1] + momentsView.getHeight() - getCommentBoxViewTopInWindow();
    }


    /**
     * 获取输入框的top
     *
     * @return
     */
    private int getCommentBoxViewTopInWindow() {
        if (commentBoxViewLocation == null) {
            commentBoxViewLocation = new int[2];
        }
        if (commentBox == null)
            return 0;
        // The position is measured only while the cached y is 0; after the first non-zero reading
        // the cached value is returned even if the box moves. A box that really sits at y 0 is
        // measured again on every call.
        if (commentBoxViewLocation[1] == 0) {
            commentBox.getLocationInWindow(commentBoxViewLocation);
            return commentBoxViewLocation[1];
        } else {
            return commentBoxViewLocation[1];
        }
    }


    /**
     * Shows the exit hint at most once per 2000 ms and records the time. It never finishes
     * anything itself, so the caller decides what a second press does.
     */
    public void onBackPressed() {

        if (System.currentTimeMillis() - lastClickBackTime > 2000L) {
            UIHelper.ToastMessage("再点一次退出");
            lastClickBackTime = System.currentTimeMillis();
        }
    }


    /**
     * Hides the soft keyboard each time the fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        UIHelper.hideInputMethod(circleRecyclerView);
    }

    /**
     * A long press builds a menu that depends on ownership: the author id of the adapter's entry
     * is compared with the logged-in uid as an int. Owners get copy, save and delete, plus share
     * when type contains "my"; others get copy and save. The switch indexes follow those array
     * orders.
     */
    private void initItemClickMenu() {
        adapter.setOnRecyclerViewLongItemClickListener(new OnRecyclerViewLongItemClickListener<MomentsInfo>() {
            @Override
            public boolean onItemLongClick(View view, final int position, final MomentsInfo momentsInfo) {
                MomentsInfo s = adapter.getDatas().get(position);
                Logger.d("圈子长按删除: " + s.getAuthor() + " 信息: " + momentsInfo.getId());

                if (s.getAuthor().getId().intValue() == Qtv4App.getUidAsInt()) {

                    // Writes the empty string into the field itself, so later readers such as
                    // shareFromStream see "" instead of null.
                    if (TextUtils.isEmpty(type))
                        type = "";
                    String[] list = type.toLowerCase().contains("my") ? new String[]{"复制文字", "保存图片", "删除", "分享"} : new String[]{"复制文字", "保存图片", "删除"};
                    new AlertDialog.Builder(getActivity()).setItems(list, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            dialogInterface.dismiss();
                            switch (i) {
                                case 0:
                                    copyTextFromStream(position, momentsInfo);
                                    break;
                                case 1:
                                    saveImagesFromStream(position, momentsInfo);
                                    break;
                                case 2:
                                    deleteFromStream(position, momentsInfo);
                                    break;
                                case 3:
                                    shareFromStream(position, momentsInfo);
                                    break;
                            }
                        }
                    }).show();
                } else {
                    String[] list = new String[]{"复制文字", "保存图片"};
                    new AlertDialog.Builder(getActivity()).setItems(list, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.cancel();
                            dialogInterface.dismiss();
                            switch (i) {
                                case 0:
                                    copyTextFromStream(position, momentsInfo);
                                    break;
                                case 1:
                                    saveImagesFromStream(position, momentsInfo);
                                    break;
                            }
                        }
                    }).show();
                }

                return true;
            }
        });
    }

    /**
     * 从流复制文字
     *
     * @param position
     * @param momentsInfo
     */
    public void copyTextFromStream(int position, MomentsInfo momentsInfo) {

        // Copies the moment's text and confirms with a Snackbar anchored on the list.
        ClipHelper.copyClipData(getActivity(), momentsInfo.getContent().getText());
        Snackbar.make(circleRecyclerView, "已复制到剪贴板", Snackbar.LENGTH_SHORT).show();
    }

    /**
     * A single worker, so save tasks run one after another in submission order. It is shut down in
     * onDestroy, where tasks already running still finish.
     */
    ExecutorService executorService = Executors.newSingleThreadExecutor();

    @Override
    public void onDestroy() {
        super.onDestroy();
        executorService.shutdown();
    }


    /**
     * 从流保存图片到本地
     *
     * @param position
     * @param momentsInfo
     */
    public void saveImagesFromStream(int position, MomentsInfo momentsInfo) {

        // Nothing is queued when the moment has no pictures; a Snackbar says so instead. Each
        // picture gets a fresh filename and reports success or failure with a 1-based index and
        // the total, so the second of three pictures reports 2 of 3.
        final List<String> pics = momentsInfo.getContent().getPics();
        if (pics != null && !pics.isEmpty()) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < pics.size(); i++) {

                        final int index = i;
                        final String filename = SimpleImageSaver.generateFilename();
                        SimpleImageSaver.downloadImage(getActivity(), pics.get(i), filename, new SimpleImageSaver.OnMsg() {
                            @Override
                            public void ok() {
                                sendMsgToHandler(1000, index + 1, pics.size());
                            }

                            @Override
                            public void fail() {
                                sendMsgToHandler(1010, index + 1, pics.size());
                            }
                        });
                    }
                }
            });

        } else {
            Snackbar.make(circleRecyclerView, "信息中没有图片", Snackbar.LENGTH_SHORT).show();
        }

    }

    /**
     * Packs a code, progress and total into a pooled Message; the varargs become obj, an empty
     * array when none are given.
     */
    public void sendMsgToHandler(int what, int progress, int total, Object... args) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = progress;
        msg.arg2 = total;
        msg.obj = args;
        saveImageHandler.sendMessage(msg);
    }

    /**
     * Constructed with the fragment and bound to that thread's Looper, so messages sent from the
     * worker thread are handled there.
     */
    public SaveImageHandler saveImageHandler = new SaveImageHandler();

    /**
     * Code 1000 shows the saved message with progress and code 1010 the failure message; other
     * codes are ignored.
     */
    class SaveImageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    Snackbar.make(circleRecyclerView, MessageFormat.format("({0}/{1})已经保存完毕,保存在存储卡" + SimpleImageSaver.SAVE_PATH_NAME + "中，可以在相册中找到", msg.arg1, msg.arg2), Snackbar.LENGTH_LONG).show();
                    break;
                case 1010:
                    Snackbar.make(circleRecyclerView, MessageFormat.format("({0},{1})保存失败", msg.arg1, msg.arg2), Snackbar.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * 从流删除
     *
     * @param position
     * @param momentsInfo
     */
    public void deleteFromStream(int position, MomentsInfo momentsInfo) {

        // Asks for confirmation first. Only the positive button calls presenter.deleteCircle with
        // the row position, the current uid and the moment id as a string; any exception there is
        // printed and dropped.
        new android.support.v7.app.AlertDialog.Builder(getActivity()).setMessage("确定要删除这条信息吗?").setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    presenter.deleteCircle(position, Qtv4App.getUidAsInt(), String.valueOf(momentsInfo.getId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
            }
        }).show();
    }

    /**
     * 从流中获取分享
     *
     * @param position
     * @param momentsInfo
     */
    public void shareFromStream(int position, MomentsInfo momentsInfo) {
        // The share title depends on type: containing "disclose" or "circle" gives a
        // nickname-based title, and anything else an empty one. The image is the first picture or
        // the default logo. Any exception, encoding failures included, is printed and the share is
        // skipped.
        try {
            // 执行分享
            SharePreferenceUtil.getInstance(getActivity());
            String nicknameShare = Qtv4App.getNickname();
            // Each % in the nickname is replaced with a backslash before URL decoding.
            String displayName = URLDecoder.decode(nicknameShare.replace("%", "\\"));

            String title = "";
            if (type.toLowerCase().contains("disclose")) {
                title = displayName + "的发现";
            } else if (type.toLowerCase().contains("circle")) {
                title = displayName + "的互帮互助";
            }
            String defaultUrl = CommonConstants.QAppApiGateway.defaultLogo();

            String url = momentsInfo.getContent().getPics() != null && !momentsInfo.getContent().getPics().isEmpty() ? momentsInfo.getContent().getPics().get(0) : defaultUrl;
            // Builds the forward link from the shareExternal base plus id, type and title query
            // parts, with type and title URL-encoded as UTF-8; MessageFormat fills placeholders 0
            // to 3 in that order.
            String openForwardUrl = MessageFormat.format("{0}&id={1}&type={2}&title={3}", CommonConstants.QAppApiGateway.shareExternal(), momentsInfo.getMomentid(), URLEncoder.encode(type, "UTF-8"), URLEncoder.encode(title, "UTF-8"));

            SimpleShareHelper.shareTextAndImage(getActivity(), momentsInfo.getContent().getText(), title, url, openForwardUrl);


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Header view holding the host user's cover, avatar and ids, inflated without a parent.
     */
    private static class HostViewHolder {
        private View rootView;

        private ImageView friend_wall_pic;
        private ImageView friend_avatar;
        private TextView hostid;


        private ImageView message_avatar;
        private TextView message_detail;

        public HostViewHolder(Context context) {
            rootView = LayoutInflater.from(context).inflate(R.layout.circle_host_header, null);
            hostid = (TextView) rootView.findViewById(R.id.host_id);
            friend_wall_pic = (ImageView) rootView.findViewById(R.id.friend_wall_pic);
            friend_avatar = (ImageView) rootView.findViewById(R.id.friend_avatar);
            message_avatar = (ImageView) rootView.findViewById(R.id.message_avatar);
            message_detail = (TextView) rootView.findViewById(R.id.message_detail);
        }

        /**
         * A null host leaves the header unchanged.
         */
        public void loadHostData(UserInfo host) {
            if (host == null)
                return;
            ImageLoadMnanger.INSTANCE.loadImage(friend_wall_pic, host.getCover());
            ImageLoadMnanger.INSTANCE.loadImage(friend_avatar, host.getAvatar());
            hostid.setText("您的测试ID为: " + host.getUserid() + "\n您的测试用户名为: " + host.getNick());
        }

        public View getView() {
            return rootView;
        }
    }

    ///***************************banner**************************////
    public static class CircleBannerHolder {

        View view;
        BGABanner bannerGuideContent;
        TextView messageDetail;

        RelativeLayout newMessageTip;
        private Context context;

        /**
         * Inflates the banner header without a parent and hides the banner at once; initView adds
         * this view as the list header.
         */
        public CircleBannerHolder(Context c) {
            view = LayoutInflater.from(c).inflate(R.layout.circle_banner_header, null);
            context = c;
            bannerGuideContent = (BGABanner) view.findViewById(R.id.banner_guide_content);
            messageDetail = (TextView) view.findViewById(R.id.message_detail);
            newMessageTip = (RelativeLayout) view.findViewById(R.id.new_message_tip);
            bannerGuideContent.setVisibility(View.GONE);
        }

        public View getView() {
            return view;
        }

        /**
         * Fills the banner with four fixed entries and four caption strings in matching order. The
         * item adapter ignores its model argument and looks the entry up in the local list by
         * position, so that list and the banner data must stay the same size. Images load through
         * Glide, centre-cropped with a cross-fade; a click only shows a toast with the position.
         */
        public void loadBanners() {

            //初始化数据
            BannerEntity e1 = new BannerEntity();
            e1.setImgUrl("http://wx4.sinaimg.cn/mw690/61e04755ly1fha47mlh12j20zk0k03yx.jpg");
            e1.setId("1");
            BannerEntity e2 = new BannerEntity();
            e2.setImgUrl("http://wx2.sinaimg.cn/mw690/709827d9gy1fhamsgrp9ij21ks0is0xj.jpg");

            e2.setId("2");

            BannerEntity e3 = new BannerEntity();
            e3.setImgUrl("http://wx2.sinaimg.cn/mw690/666d40c1ly1fhabthhzj1j21kw1kv1kx.jpg");

            e3.setId("3");

            BannerEntity e4 = new BannerEntity();
            e4.setImgUrl("http://wx3.sinaimg.cn/mw690/666d40c1ly1fhabtc5w4yj20rs0rswxh.jpg");

            e4.setId("4");

            final List<BannerEntity> banners = new ArrayList<BannerEntity>();
            banners.add(e1);
            banners.add(e2);
            banners.add(e3);
            banners.add(e4);
//设置数据
            List<String> guideTips = new ArrayList<>();
            guideTips.add("则是什么鬼？？");
            guideTips.add("Go拆Microsoft");
            guideTips.add("Python");
            guideTips.add("水果");

            bannerGuideContent.setData(R.layout.item_bgabanner, banners, guideTips);
            bannerGuideContent.setAdapter(new BGABanner.Adapter<ImageView, BannerEntity>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, BannerEntity model, final int position) {
                    BannerEntity banner1 = banners.get(position);

                    Logger.d("Banner: " + position + " : " + banner1.getImgUrl()+"  Banner Entity: "+banner1);
                    Glide.with(context).load(banner1.getImgUrl()).centerCrop().crossFade()
                            .into(itemView);
                }
            });

            bannerGuideContent.setDelegate(new BGABanner.Delegate() {
                @Override
                public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {
                    Toast.makeText(context, "Touch :" + position, Toast.LENGTH_SHORT).show();

                }
            });

        }
    }

    /**
     * Reacts to the refresh-list broadcast registered in onCreateView by marking the list as
     * refreshing and reloading page 0 through onRefresh.
     */
    class RefreshListReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            recycler.autoRefresh();
            onRefresh();
        }
    }
}
