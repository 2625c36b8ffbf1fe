/*
 * Shows a paged list of circle posts in one of two modes: the signed-in user's feed (state 0) or
 * one chosen user's posts (state 1). The mode comes from ARouter extras or from a "specUid" string
 * extra. onCreate settles the mode, then initViews builds the adapter, header, paging helper and
 * comment controller and starts the first load. Each page is fetched through SocialApi, parsed off
 * the main thread and added to the adapter, and page 1 clears the list first. Posts held in the
 * application's needToPublish list are merged at the top after every load and whenever a
 * CONTENT_REFRESH_OBSERVER broadcast arrives.
 */
package com.galdarix.staff.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.Gson;
import com.galdarix.staff.client.adapter.CircleAdapterEx;
import com.galdarix.staff.client.adapter.PageActiveAdapter;
import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.api.request.UserInfoRequest;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.callback.DelButtonClicked;
import com.galdarix.staff.client.callback.WatchingRole;
import com.galdarix.staff.client.chat.util.ChatUtils;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.pojo.UserInfo;
import com.galdarix.staff.client.entity.socialpojo.CircleResponse;
import com.galdarix.staff.client.entity.socialpojo.EntireCircleResponse;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.ui.controller.FriendCircleCommentControllerExt;
import com.galdarix.staff.client.util.Logger;
import com.galdarix.staff.client.util.ScrollLastSenseListener;
import com.galdarix.staff.client.util.graphics.FastBlurUtil;
import com.galdarix.staff.client.views.HeaderOfFriendCircle;
import com.yiw.circledemo.bean.CircleItem;
import com.yiw.circledemo.contral.CirclePublicCommentController;
import com.yiw.circledemo.mvp.model.CircleUpdateFailureMessage;
import com.yiw.circledemo.utils.CommonUtils;
import com.yiw.circledemo.utils.HeightComputable;
import com.yiw.circledemo.widgets.MultiImageView;

import java.util.ArrayList;
import java.util.List;

import org.talleren.baselibrary.R;

/**
 * 朋友圈页面
 */
@Route(path = "/friend/circle")
public class FriendCircleActivity extends BaseActionBarActivity implements SwipeRefreshLayout.OnRefreshListener, HeightComputable, CircleUpdateFailureMessage, WatchingRole {
    MyApplication application;
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Target user id for single-user mode. ARouter injection fills it from the int "uid" extra,
     * and onCreate can override it from the "specUid" string extra.
     */
    @Autowired(name = "uid")
    int specUid = 0;
    String specNickname = "";
    /**
     * Feed mode. 0 loads the signed-in user's feed and 1 loads specUid's posts. The value is also
     * passed to the adapter and to the server request, and any positive value makes isSpecUser
     * true.
     */
    @Autowired(name = "state")
    int state = 0;
    /**
     * 是否加载过了
     */
    private boolean isLoadData = false;
    private CircleAdapterEx mAdapter;
    /**
     * Root view height, recorded by the global layout listener whenever the measured keyboard
     * height changes; it stays 0 until then.
     */
    private int mScreenHeight;

    @Override
    public boolean isSpecUser() {
        // True for any positive state, not only 1.
        return state > 0;
    }

    /**
     * Comment box height, captured at the same moment as mScreenHeight and scaled up by
     * getEditTextBodyHeight.
     */
    private int mEditTextBodyHeight;

    private CirclePublicCommentController mCirclePublicCommentController;

    /**
     * Action that makes an open feed merge pending unpublished posts again. The receiver is
     * registered in onCreate and unregistered in onDestroy.
     */
    public static final String CONTENT_REFRESH_OBSERVER = "com.galdarix.staff.client.CONTENT_REFRESH_OBSERVER";
    ContentRefreshReceiver contentRefreshReceiver = new ContentRefreshReceiver();

    /**
     * 广播接收者,是否更新朋友圈内容
     */
    public class ContentRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only merges the pending local posts into the adapter; no server page is reloaded.
            if (CONTENT_REFRESH_OBSERVER.equals(intent.getAction())) {
                Log.i(TAG, "recieve broadcast");

                addNotPublishCircle();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_circle);
        // Injection must run after setContentView and before the specUid check below, because that
        // check may override the injected uid and state.
        ARouter.getInstance().inject(this);

        application = (MyApplication) getApplicationContext();

        // A "specUid" string extra, as the header avatar click sends, forces state 1 and replaces
        // any injected uid. parseInt throws if the string is not a number.
        if (getIntent().hasExtra("specUid")) {
            state = 1;
            this.specNickname = extractIntentStringExtra("specNickname");
            specUid = Integer.parseInt(getIntent().getStringExtra("specUid"));
            Logger.d(this, " got specUid: " + specUid + " nickname: " + specNickname);
            // The title starts as the passed nickname and is replaced by the current user's remark
            // name for that user when one exists.
            String remark = ChatUtils.getRemarkName(getBaseActivity(), getUid(), specUid);

            getSupportActionBar().setTitle(specNickname);
            if (!TextUtils.isEmpty(remark)) {
                getSupportActionBar().setTitle(remark);
            }
        }

        // initViews reads state and specUid, so it must run after they are settled above.
        initViews();
        initReceiver();
    }

    @Override
    public void updateFailureMessage(String failureMsg) {
        showToastInfo(failureMsg);
    }

    private void initReceiver() {
        registerReceiver(contentRefreshReceiver, new IntentFilter(CONTENT_REFRESH_OBSERVER));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with initReceiver. Android throws when unregistering a receiver that was never
        // registered, so the two calls must stay matched.
        unregisterReceiver(contentRefreshReceiver);
    }

    //界面加载
    ListView circleLv;
    FloatingActionButton fab;
    EditText circleEt;
    TextView sendTv;
    LinearLayout editTextBodyLl;
    /**
     * circlePageHelper must exist before the nextPage call near the end starts the first load.
     * That load's callbacks use progress_face, mRefreshLayout and mAdapter, which are all assigned
     * earlier in this method.
     */
    public void initViews() {
        progress_face = findViewById(R.id.progress_face);
        circleLv = (ListView) findViewById(R.id.circleLv);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        circleEt = (EditText) findViewById(R.id.circleEt);
        sendTv = (TextView) findViewById(R.id.sendTv);
        editTextBodyLl = (LinearLayout) findViewById(R.id.editTextBodyLl);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mRefreshLayout);

        footerForList = (ViewGroup) LayoutInflater.from(getBaseActivity()).inflate(R.layout.footer_friend_circle, null);

        // The adapter is built with the current state, so state must be final before initViews
        // runs.
        mAdapter = new CircleAdapterEx(this, state);
        mAdapter.setOnMultiImageItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup multiImageContainer, View view, int position) {
                MultiImageView multiImageView = (MultiImageView) multiImageContainer;
                /** ImageSize 为图片大小 ，传过去集合是为了点击后可以滑动 **/
                ImagePagerActivity.imageSize = new ImagePagerActivity.ImageSize(view.getWidth(), view.getHeight());
                ImagePagerActivity.startImagePagerActivity(getBaseActivity(), multiImageView.getImagesList(), position);
            }
        });

        HeaderOfFriendCircle headerOfFriendCircle = new HeaderOfFriendCircle(getBaseActivity());
        headerOfFriendCircle.attachListViewAsHeaderView(circleLv);

        // Fetches the profile shown in the header: the signed-in user when state is 0, otherwise
        // specUid. For example, state 1 with specUid 42 requests user 42.
        new UserInfoRequest(getBaseActivity()) {
            @Override
            public void onLoadingEnd(UserInfo.DataEntity userInfo) {
                super.onLoadingEnd(userInfo);
                final int uid = userInfo.getUid();
                final String img = userInfo.getImg();
                final String name = userInfo.getName();
                // The header is filled through a callback, so these views are set only when
                // HeaderOfFriendCircle calls willPutInto. progress_face is hidden here as well as
                // after a page loads.
                headerOfFriendCircle.setDataModel(new HeaderOfFriendCircle.HeaderDataGetter() {
                    @Override
                    public void willPutInto(TextView tv_name, ImageView iv_header, ImageView iv_bg, TextView tv_info) {
                        progress_face.setVisibility(View.GONE);
                        tv_name.setText(name);
                        // A non-empty remark name that the current user set for this profile
                        // replaces the server name.
                        String remarkName = ChatUtils.getRemarkName(FriendCircleActivity.this.getBaseActivity(), FriendCircleActivity.this.getUid(), userInfo.getUid());

                        if (!TextUtils.isEmpty(remarkName)) {
                            tv_name.setText(remarkName);
                        }

                        Glide.with(FriendCircleActivity.this.getBaseActivity()).load(img).error(R.drawable.default_avatar).into(iv_header);

                        // The same image is loaded a second time, blurred with radius 15, as the
                        // header background. getId gives Glide a fixed cache key for this
                        // transformation.
                        Glide.with(FriendCircleActivity.this.getBaseActivity()).load(img).error(R.drawable.default_avatar).bitmapTransform(new BitmapTransformation(FriendCircleActivity.this.getBaseActivity()) {
                            @Override
                            protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                                return FastBlurUtil.toBlur(toTransform, 15);
                            }

                            @Override
                            public String getId() {
                                return "header_friendCircle";
                            }
                        }).into(iv_bg);

                        iv_header.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // In single-user mode an avatar click opens that user's folder by
                                // specUid. In own-feed mode it reopens this activity with the
                                // profile uid as a string extra, so onCreate switches that new
                                // screen to state 1.
                                if (FriendCircleActivity.this.isSpecUser()) {
                                    FriendCircleActivity.this.startActivity(new Intent(FriendCircleActivity.this.getBaseActivity(), PersonalFolderActivity.class).putExtra("userId", FriendCircleActivity.this.specUid));
                                } else {
                                    FriendCircleActivity.this.startActivity(new Intent(FriendCircleActivity.this.getBaseActivity(), FriendCircleActivity.class).putExtra("specUid", String.valueOf(uid))
                                            .putExtra("specNickname", name));
                                }
                            }
                        });
                    }
                });
            }
        }.execute(state == 0 ? getUid() : specUid);

        circleLv.setAdapter(mAdapter);
        circleLv.setOnScrollListener(new ScrollLastSenseListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Stores the last visible position minus one, never below 0. For example, a last
                // visible position of 7 stores 6.
                lastPosition = view.getLastVisiblePosition();
                if (lastPosition > 0) {
                    lastPosition--;
                }

                Logger.i(FriendCircleActivity.this," lastPostion: " + lastPosition);

                super.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScrollLast() {
                // Waits one second before requesting the next page. The Handler binds to the
                // looper of the thread running this callback, which is the UI thread for list
                // scroll events.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        circlePageHelper.nextPage();
                    }
                }, 1000);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                // Pull-to-refresh is enabled only when the list is at its very top, meaning the
                // first row is at offset 0 or there is no child yet. Swiping down mid-list
                // therefore scrolls instead of refreshing.
                if (firstVisibleItem == 0 && (view.getChildAt(0) == null
                        || view.getChildAt(0).getTop() == 0)) {
                    mRefreshLayout.setEnabled(true);
                } else {
                    mRefreshLayout.setEnabled(false);
                }
            }
        });

        circleLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch while the comment box is open closes it, undoes the fab shift and hides
                // the keyboard. It also consumes the touch so the list does not scroll.
                if (editTextBodyLl.getVisibility() == View.VISIBLE) {
                    editTextBodyLl.setVisibility(View.GONE);

                    fab.animate().translationYBy(-getFullFabHeight());

                    CommonUtils.hideSoftInput(getBaseActivity(), circleEt);
                    return true;
                }
                return false;
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseActivity(), PublishFriendsCircleActivity.class));
            }
        });

        // load forwards the helper's current page number to loadData. endLoading does nothing.
        circlePageHelper = new PageActiveAdapter<CircleItem>(this) {
            @Override
            public void load() {
                loadData(getPage());
            }

            @Override
            public void endLoading() {

            }
        };
        // Shows both loading indicators before the first request; each loadData callback turns
        // them off again.
        progress_face.setVisibility(View.VISIBLE);
        mRefreshLayout.setEnabled(true);
        mRefreshLayout.setRefreshing(true);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        circlePageHelper.nextPage();

        mAdapter.setDelButtonEvent(new DelButtonClicked(this, mAdapter, this));
        setViewTreeObserver();

        // Hides the publish button when viewing another user's posts. A specUid equal to the
        // signed-in uid keeps the button visible.
        if (state == 1 && specUid != getUid()) {
            fab.setVisibility(View.GONE);
        }

        // The controller shows and hides the comment box. Its callbacks move the fab by
        // getFullFabHeight in opposite directions, and the touch listener and back key apply the
        // same reverse shift when they close the box themselves.
        mCirclePublicCommentController = new FriendCircleCommentControllerExt(this, editTextBodyLl, circleEt, sendTv);
        mCirclePublicCommentController.setListView(circleLv);
        mCirclePublicCommentController.setOnCommentEditTextShown(new CirclePublicCommentController.OnCommentEditTextShown() {
            @Override
            public void afterShowCommentEdit(int pos) {
                fab.animate().translationYBy(getFullFabHeight());
            }

            @Override
            public void afterHideCommentEdit(int pos) {
                fab.animate().translationYBy(-getFullFabHeight());
            }
        });
        mAdapter.setCirclePublicCommentController(mCirclePublicCommentController);
    }

    /**
     * Skipped while a refresh is already showing, so repeated calls do not start overlapping
     * loads.
     */
    public void refresh() {
        if (!mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Resets the remembered scroll position, then lets the paging helper reload.
        lastPosition = 0;
        circlePageHelper.refresh();
    }

    private void setViewTreeObserver() {
        // Measures the keyboard on each layout as the root view height minus the visible window
        // frame's height. For example, a root of 1920 with frame top 72 and bottom 1104 gives 1920
        // - 1032 = 888.
        mRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mRefreshLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = mRefreshLayout.getRootView().getHeight();
                int heightDifference = screenHeight - (r.bottom - r.top);
                // An unchanged difference returns early. Only a new value updates the shared
                // CommonUtils.keyboardHeight, the screen height and the comment box height.
                if (heightDifference == CommonUtils.keyboardHeight)
                    return;
                Log.d(TAG, "keyH = " + heightDifference + " &r.bottom=" + r.bottom + " &top=" + r.top);
                CommonUtils.keyboardHeight = heightDifference;
                mScreenHeight = screenHeight;//应用屏幕的高度
                mEditTextBodyHeight = editTextBodyLl.getHeight();
            }
        });
    }

    PageActiveAdapter<CircleItem> circlePageHelper = null;

    int lastPosition = 0;
    View progress_face;
    ViewGroup footerForList;
    /**
     * 加载文章列表
     *
     * @param page 页码
     */
    private void loadData(final int page) {
        // The uid defaults to the signed-in user, so any state other than 1 queries that user.
        // state itself is still sent to the server unchanged.
        int targetUid = getUid();

        if (state == 0) {
            targetUid = getUid();
        } else if (state == 1) {
            targetUid = specUid;
        }

        SocialApi.getInstance(this).pullArticals(targetUid, state, page, new BaseApi.JsonResponseResolverCallback() {
            @Override
            public void onDataSuccess(final String jsonData, final String entityJson, String msg) {

                // This parsed response is only logged; the list items come from jsonData below.
                EntireCircleResponse entireCircleResponse = EntireCircleResponse.objectFromData(entityJson);
                com.orhanobut.logger.Logger.d(entireCircleResponse.toString());
                new AsyncTask<Void, Void, List<CircleItem>>() {
                    @Override
                    protected List<CircleItem> doInBackground(Void... voids) {
                        CircleResponse circleResponse = new CircleResponse();
                        circleResponse.setContext(getBaseActivity());
                        List<CircleItem> circleItems = circleResponse.from(CircleResponse.arrayCircleResponseFromData(jsonData));
                        new Gson().toJson(circleItems);
                        return circleItems;
                    }

                    @Override
                    protected void onPostExecute(List<CircleItem> circleItems) {
                        super.onPostExecute(circleItems);

                        // Page 1 replaces the list and later pages append to it, so reloading page
                        // 1 does not duplicate posts already shown.
                        if (page == 1) {
                            mAdapter.clear();
                        }
                        mAdapter.addAll(circleItems);
                        mAdapter.notifyDataSetChanged();

                        mRefreshLayout.setRefreshing(false);

                        //当有未上传图文时,给于额外处理
                        addNotPublishCircle();

                        progress_face.setVisibility(View.GONE);
                    }
                }.execute();
            }

            @Override
            public void onDataError(int code, String msg, String jsonData) {
                // A server-reported error is treated like an empty page: the helper receives an
                // empty list, the loading indicators stop and the footer is removed from the list.
                mRefreshLayout.setRefreshing(false);
                circlePageHelper.simpleAppendDataHandling(new ArrayList<CircleItem>());
                circleLv.removeFooterView(footerForList);

                progress_face.setVisibility(View.GONE);
            }

            @Override
            public void onRequestFailure(int errno, String errmsg) {
                // A request failure is handled the same way as a server error.
                mRefreshLayout.setRefreshing(false);
                circlePageHelper.simpleAppendDataHandling(new ArrayList<CircleItem>());
                circleLv.removeFooterView(footerForList);

                progress_face.setVisibility(View.GONE);
            }
        });
    }

    /*
    * 更新未提交的朋友圈
    * */
    private void addNotPublishCircle() {
        // Inserts pending local posts at the top in reverse list order. Index len-1 goes to
        // position 0, len-2 to position 1, and so on, so pending [A, B, C] shows C, B, A above the
        // server posts. Items the adapter already contains are skipped. Any exception is printed
        // and swallowed, so the caller still completes.
        try {
            if (application.needToPublish != null) {
                for (int i = 0, len = application.needToPublish.size(); i < len; i++) {
                    CircleItem item = application.needToPublish.get(len - (i + 1));
                    if (!mAdapter.getDatas().contains(item)) {
                        mAdapter.add(i, item);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so it logs even when the merge threw.
        Log.i(TAG, "not upload article" + application.needToPublish);
    }

    @Override
    public int getScreenHeight() {
        return mScreenHeight;
    }

    @Override
    public int getEditTextBodyHeight() {
        // Reports the box as 30 percent taller than measured; for example, 100 px becomes 130.
        return (int) (mEditTextBodyHeight * 1.3);
    }

    public int getFullFabHeight() {
        // The distance the fab moves when the comment box opens or closes; for example, a 56 px
        // fab moves 84 px. Each shift and its undo must use this same value or the fab drifts.
        return (int) (fab.getHeight() * 1.5);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the comment box open only closes it and restores the fab, consuming the key.
        // The repeat-count check ignores auto-repeats from a held key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && editTextBodyLl != null && editTextBodyLl.getVisibility() == View.VISIBLE) {
            editTextBodyLl.setVisibility(View.GONE);
            fab.animate().translationYBy(-getFullFabHeight());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void getMessage(TranObject tranObject) {

    }

}
