/*
 * Shows a paged, pull-to-refresh list of circle posts, either the signed-in user's own (state 0)
 * or another user's (state 1, when the launching intent carries specUid). A PageActiveAdapter
 * drives paging: its nextPage and refresh lead to load, which calls loadData with the current page
 * number. loadData fetches through SocialApi, clears the adapter on page 1, appends the items,
 * then inserts the locally queued unpublished posts from MyApplication.needToPublish at the top. A
 * CONTENT_REFRESH_OBSERVER broadcast repeats that insert step, and confirming a delete in the
 * nested adapter removes the post on the server and from the local queue. A global layout listener
 * records the screen, keyboard and input-bar heights that the HeightComputable getters return.
 */
package com.galdarix.staff.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.staff.client.adapter.PageActiveAdapter;
import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.socialpojo.CircleResponse;
import com.galdarix.staff.client.service.PublishingCircleService;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.galdarix.staff.client.util.Logger;
import com.galdarix.staff.client.util.ScrollLastSenseListener;
import com.yiw.circledemo.adapter.CircleAdapter;
import com.yiw.circledemo.bean.CircleItem;
import com.yiw.circledemo.mvp.view.ICircleViewUpdate;
import com.yiw.circledemo.utils.CommonUtils;
import com.yiw.circledemo.utils.HeightComputable;
import com.yiw.circledemo.utils.InterCircleId;
import com.yiw.circledemo.widgets.MultiImageView;

import java.util.ArrayList;
import java.util.List;

import org.talleren.baselibrary.R;

/**
 * 我的动态为自身动态
 * 个人文件夹为别人的动态
 */
public class MyAlbumCircleActivity extends BaseActionBarActivity implements SwipeRefreshLayout.OnRefreshListener, HeightComputable {

    /**
     * Action of the broadcast that makes this screen re-insert unpublished posts; the receiver is
     * registered in onCreate and unregistered in onDestroy.
     */
    public static final String CONTENT_REFRESH_OBSERVER = "com.galdarix.staff.client.CONTENT_REFRESH_OBSERVER";


    @Override
    public void getMessage(TranObject msg) {

    }

    @Override
    public int getScreenHeight() {
        // Stays 0 until the layout listener sees a keyboard height that differs from
        // CommonUtils.keyboardHeight.
        return mScreenHeight;
    }

    @Override
    public int getEditTextBodyHeight() {
        return mEditTextBodyHeight;
    }

    /**
     * Written only by the global layout listener in setViewTreeObserver.
     */
    private int mScreenHeight, mEditTextBodyHeight;

    ListView circleLv;
    FloatingActionButton fab;
    EditText circleEt;
    TextView sendTv;
    LinearLayout editTextBodyLl;
    SwipeRefreshLayout mRefreshLayout;
    ViewGroup footerForList;
    View progress_face;

    //Data
    private CircleAdapterEx mAdapter;
    private PublishingCircleService mPublishingCircleService;
    MyApplication application;
    /**
     * Meaningful only when state is 1; it then replaces the signed-in uid in loadData.
     */
    int specUid = 0;
    String specNickname = "";
    /**
     * 0 lists the signed-in user's posts, 1 lists the posts of specUid; the adapter and the fab
     * visibility depend on it.
     */
    int state = 0;
    private boolean isLoadData = false;
    ContentRefreshReceiver contentRefreshReceiver = new ContentRefreshReceiver();
    /**
     * Index the list scrolls back to after each load: one less than the last visible position at
     * the latest scroll state change, e.g. last visible 5 gives 4, and 0 stays 0.
     */
    int lastPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_circle);
        this.application = (MyApplication) this.getApplicationContext();
        // Must run before initViews, because the adapter takes state at construction and the first
        // page is requested there. specUid comes as a string extra, so a non-numeric value makes
        // parseInt throw.
        if (this.getIntent().hasExtra("specUid")) {

            state = 1;
            specNickname = extractIntentStringExtra("specNickname");
            specUid = Integer.parseInt(getIntent().getStringExtra("specUid"));
            Logger.d(this, " got specUid: " + specUid + " nickname: " + specNickname);
            getSupportActionBar().setTitle(specNickname);
        }
        initViews();
        this.initReceiver();
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter(CONTENT_REFRESH_OBSERVER);
        registerReceiver(contentRefreshReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initReceiver; skipping it would leak the receiver after
        // the activity is destroyed.
        this.unregisterReceiver(contentRefreshReceiver);
    }

    public void initViews() {


        progress_face = findViewById(R.id.progress_face);
        circleLv = (ListView) findViewById(R.id.circleLv);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        circleEt = (EditText) findViewById(R.id.circleEt);
        sendTv = (TextView) findViewById(R.id.sendTv);
        editTextBodyLl = (LinearLayout) findViewById(R.id.editTextBodyLl);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mRefreshLayout);
        footerForList = (ViewGroup) LayoutInflater.from(getBaseActivity()).inflate(R.layout.footer_friend_circle, null);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        // state decides where a tap on an avatar leads (see afterGetView).
        mAdapter = new CircleAdapterEx(this, state);

        mAdapter.setOnMultiImageItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                MultiImageView multiImageView = (MultiImageView) parent;
                // The pager is given the tapped thumbnail's size through this static field, which
                // must be set before it starts.
                ImagePagerActivity.imageSize = new ImagePagerActivity.ImageSize(view.getWidth(), view.getHeight());
                ImagePagerActivity.startImagePagerActivity(getBaseActivity(), multiImageView.getImagesList(), position);
            }
        });

        circleLv.setAdapter(mAdapter);
        circleLv.setOnScrollListener(new ScrollLastSenseListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Recorded on every scroll state change so that the next page load can restore the
                // user's place with setSelection.
                lastPosition = view.getLastVisiblePosition();
                if (lastPosition > 0) {
                    lastPosition--;
                }
                Logger.i(MyAlbumCircleActivity.this, " lastPostion: " + lastPosition);
                super.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScrollLast() {
                // Waits one second before asking the helper for the next page once the bottom is
                // reached.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        circlePageHelper.nextPage();
                    }
                }, 1000l);

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Pull-to-refresh is allowed only at the very top: first item visible with its top
                // at 0, or no child views at all, as with an empty list.
                if (firstVisibleItem == 0 && (view.getChildAt(0) == null || view.getChildAt(0).getTop() == 0)) {
                    mRefreshLayout.setEnabled(true);
                } else {
                    mRefreshLayout.setEnabled(false);
                }
            }
        });

        circleLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the comment box is open, a touch on the list closes it and hides the
                // keyboard, and returning true consumes the touch so the list does not scroll or
                // click.
                if (circleEt.getVisibility() == View.VISIBLE) {
                    circleEt.setVisibility(View.GONE);
                    CommonUtils.hideSoftInput(getBaseActivity(), circleEt);
                    return true;
                }
                return false;
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseActivity(), PublishFriendsCircleActivity.class);
                startActivity(intent);
            }
        });

        // Assigned before nextPage below and before any scroll callback can run, since both
        // dereference it.
        circlePageHelper = new PageActiveAdapter<CircleItem>(this) {
            @Override
            public void load() {
                loadData(getPage());
            }

            @Override
            public void endLoading() {
            }
        };
        // Shows the spinner before the first page request; loadData turns it off on success, error
        // or failure.
        mRefreshLayout.setRefreshing(true);
        circlePageHelper.nextPage();

        // Registers a delete handler bound to this adapter; per-row handlers that carry a post id
        // are built in afterGetView.
        mAdapter.setDelButtonEvent(new DelButtonClicked(this, mAdapter));

        setViewTreeObserver();
        // The publish button is offered only on the user's own list.
        if (state == 1) {
            fab.setVisibility(View.GONE);
        }

    }

    public void refresh() {
        // Ignores the call while a refresh is already running, so two page-1 loads are not started
        // together.
        if (!mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the list return to the top after the reload.
        lastPosition = 0;
        circlePageHelper.refresh();
    }

    private void setViewTreeObserver() {
        mRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mRefreshLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = mRefreshLayout.getRootView().getHeight();
                // Keyboard height is root height minus visible frame height, e.g. root 1920 with
                // frame top 72 and bottom 1200 gives 1920 - 1128 = 792. CommonUtils.keyboardHeight
                // is static and shared, so an unchanged value returns early and skips the field
                // updates.
                int keyboard = screenHeight - (r.bottom - r.top);
                if (keyboard == CommonUtils.keyboardHeight) {
                    return;
                }
                Log.d(TAG, "keyH = "
                        + keyboard + " &r.bottom=" + r.bottom + " &top="
                        + r.top);

                CommonUtils.keyboardHeight = keyboard;
                mScreenHeight = screenHeight;//应用屏幕的高度
                mEditTextBodyHeight = editTextBodyLl.getHeight();
            }
        });
    }

    PageActiveAdapter<CircleItem> circlePageHelper = null;

    private void loadData(final int page) {
        // Defaults to the signed-in uid; state 1 switches to specUid.
        int uid = getUid();
        if (state == 0) {
            uid = getUid();
        } else if (state == 1) {
            uid = specUid;
        }
        SocialApi.getInstance(this).pullArticals(uid, state, page, new BaseApi.JsonResponseResolverCallback() {
            @Override
            public void onDataSuccess(String data, String msgId, String message) {
                // Page 1 comes from the first load or a refresh, so clearing here makes it replace
                // the list instead of appending to it.
                if (page == 1) {
                    mAdapter.clear();
                }

                List<CircleItem> circleItems = new CircleResponse().from(CircleResponse.arrayCircleResponseFromData(data));
                circlePageHelper.simpleAppendDataHandling(circleItems);
                mAdapter.addAll(circleItems);
                circleLv.invalidate();
                // Delayed by 100 ms so the list has laid out the new rows before it jumps to
                // lastPosition.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        circleLv.setSelection(lastPosition);
                    }
                }, 100);
                mRefreshLayout.setRefreshing(false);
                // Clearing on page 1 also drops the queued unpublished posts, so they are inserted
                // again after each load.
                MyAlbumCircleActivity.this.addNotPublichCircle();
                progress_face.setVisibility(View.GONE);
            }

            @Override
            public void onDataError(int code, String msgId, String message) {
                mRefreshLayout.setRefreshing(false);
                // Hands the helper an empty page, the same call a successful empty response would
                // make, and hides both loading indicators.
                circlePageHelper.simpleAppendDataHandling(new ArrayList<CircleItem>());
                circleLv.removeFooterView(footerForList);
                progress_face.setVisibility(View.GONE);
            }

            @Override
            public void onRequestFailure(int code, String message) {
                mRefreshLayout.setRefreshing(false);
                circlePageHelper.simpleAppendDataHandling(new ArrayList<CircleItem>());
                circleLv.removeFooterView(footerForList);
                progress_face.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with the input bar open only closes the bar and consumes the key; repeats and other
        // keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && editTextBodyLl != null
                && editTextBodyLl.getVisibility() == View.VISIBLE) {
            editTextBodyLl.setVisibility(View.GONE);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Adapter that adds per-row delete and avatar actions; state chooses what an avatar tap opens.
     */
    public static class CircleAdapterEx extends CircleAdapter {

        private BaseActivity context;
        private int state = 0;

        public CircleAdapterEx(BaseActivity context, int state) {
            super(context);
            this.context = context;
            this.state = state;
        }

        @Override
        public void afterGetView(final int position, View convertView, ViewGroup parent, ViewHolder viewHolder) {
            // The delete button appears only on posts whose author id equals the signed-in uid;
            // the id is a string, so parseInt throws if it is not numeric.
            if (context.getUid() == Integer.parseInt(getItem(position).getUser().getId())) {
                viewHolder.deleteBtn.setVisibility(View.VISIBLE);
            } else {
                viewHolder.deleteBtn.setVisibility(View.GONE);
            }
            // A new handler is made on each bind so that it carries this row's post id.
            final DelButtonClicked delButtonClicked = new DelButtonClicked(context, this);
            delButtonClicked.setCircleId(Integer.parseInt(getItem(position).getId()));
            viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("删除").setMessage("确定要删除这条消息吗？")
                            .setPositiveButton("是的", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming sends the server delete, then at once removes any
                                    // queued unpublished post with the same create time; the
                                    // server's success answer later removes the row by id.
                                    delButtonClicked.onClick(v);
                                    deleteFriendCircle(context, getItem(position).getCreateTime(), CircleAdapterEx.this);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    }).show();
                }
            });

            // On the own list an avatar opens this screen in state 1 for that author, passing the
            // id as a string; on another user's list it opens PersonalFolderActivity with an int
            // userId.
            if (this.state == 0) {
                viewHolder.headIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, MyAlbumCircleActivity.class)
                                .putExtra("specNickname", getItem(position).getUser().getName())
                                .putExtra("specUid", getItem(position).getUser().getId()));
                        Logger.d(this, "specUid: " + getItem(position).getUser().getId());
                    }
                });
            } else if (this.state == 1) {
                viewHolder.headIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, PersonalFolderActivity.class)
                                .putExtra("userId", Integer.parseInt(getItem(position).getUser().getId())));
                        Logger.d(this, "userId: " + getItem(position).getUser().getId());
                    }
                });
            }
        }
    }

    /**
     * Finds the queued unpublished post whose trimmed create time equals clickCreateTime; with
     * duplicates the last match wins and only that one is removed. If none matches, nothing
     * changes; otherwise it is removed from both the shared queue and the adapter's data before
     * the list is redrawn.
     */
    public static void deleteFriendCircle(Context context, String clickCreateTime, CircleAdapterEx adapter) {
        List<CircleItem> list = ((MyApplication) context.getApplicationContext()).needToPublish;
        CircleItem temp = null;
        for (CircleItem i : list) {
            if (i.getCreateTime().toString().trim().equals(clickCreateTime)) {
                temp = i;
            }
        }
        if (temp != null) {
            list.remove(temp);
            adapter.getDatas().remove(temp);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Click handler that deletes one post on the server; on success it asks circleUpdate to drop
     * the row by the id as a string, and errors and request failures are ignored.
     */
    public static class DelButtonClicked implements View.OnClickListener, InterCircleId {

        int articalId;
        private BaseActivity context;
        private ICircleViewUpdate circleUpdate;

        public DelButtonClicked(BaseActivity context, ICircleViewUpdate circleUpdate) {
            this.context = context;
            this.circleUpdate = circleUpdate;
        }

        @Override
        public void setCircleId(int circleId) {
            // Must be set before onClick, or the request carries the default id 0.
            this.articalId = circleId;

        }

        @Override
        public void onClick(View v) {
            // The delete request is sent with the signed-in uid and the post id converted to a
            // string.
            SocialApi.getInstance(this.context).delArtical(context.getUid(), String.valueOf(articalId), new BaseApi.JsonResponseResolverCallback() {
                @Override
                public void onDataSuccess(String data, String msgId, String message) {
                    circleUpdate.update2DeleteCircle(articalId + "");
                }

                @Override
                public void onDataError(int code, String msgId, String message) {

                }

                @Override
                public void onRequestFailure(int code, String message) {

                }
            });
        }
    }

    /**
     * Walks needToPublish from the end and inserts each missing item at index i, so a queue [A, B,
     * C] ends up on top as C, B, A. Items already in the adapter, as judged by contains, are
     * skipped, but i still advances. Any exception is printed and the list stays as far as it got.
     */
    private void addNotPublichCircle() {
        try {
            if (application.needToPublish != null) {
                int listSize = application.needToPublish.size();

                for (int i = 0; i < listSize; i++) {
                    CircleItem item = application.needToPublish.get(listSize - (i + 1));
                    if (!this.mAdapter.getDatas().contains(item)) {
                        this.mAdapter.add(i, item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "not upload article" + this.application.needToPublish);
    }

    //收到广播时把尚未上传的动态加入列表
    public class ContentRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the refresh action is acted on; others are ignored.
            if (CONTENT_REFRESH_OBSERVER.equals(intent.getAction())) {
                Log.i(TAG, "recieve broadcast");
                addNotPublichCircle();
            }
        }
    }
}
