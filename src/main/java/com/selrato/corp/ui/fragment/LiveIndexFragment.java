/*
 * Shows a paged grid of live rooms with pull-to-refresh and load-more, and changes what the title
 * bar's right button does according to the current user's host status. The fragment acts as the
 * ListIndexScene of a LiveListGridPresenter: it asks for list pages and, when the user id is
 * positive, for a host check. The presenter answers through the scene methods such as update,
 * finishLoad and the host-status callbacks. The page field is shared state: it is reset to 1 on
 * resume and refresh, raised before each load-more request, and read in update to decide whether
 * to replace or append rows. Each host-status callback installs a new title-bar listener, so the
 * last callback received decides what the right button does.
 */
package com.selrato.corp.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.orhanobut.logger.Logger;
import com.selrato.corp.adapter.ItemLiveIndexAdapter;
import com.selrato.corp.entity.LiveListResponse;
import com.selrato.corp.ui.PlayingLiveActivity;
import com.selrato.corp.ui.presenter.LiveListGridPresenter;
import com.selrato.corp.ui.views.ListIndexScene;
import com.selrato.corp.utils.QTVUtils;
import com.selrato.corp.views.AutoHorizontalScrollTextView;

import java.util.ArrayList;
import java.util.List;

import net.ossrs.yasea.demo.R;

import razerdp.github.com.baselibrary.base.BaseFragment;
import razerdp.github.com.baseuilib.widget.common.TitleBar;

public class LiveIndexFragment extends BaseFragment implements ListIndexScene, AdapterView.OnItemClickListener {
    /**
     * Saved in onCreate and handed to the adapter in onInitView. Other methods call
     * getCurrActivity instead.
     */
    Activity appCompatActivity = null;
    AutoHorizontalScrollTextView warning;
    TitleBar titlebar;
    SwipeRefreshLayout swipe;
    GridView mygrid;
    ItemLiveIndexAdapter adapter;
    /**
     * Current page number. It starts at 1, and update treats page 1 as a fresh list.
     */
    int page = 1;
    LiveListGridPresenter presenter;
    /**
     * Accumulated rows for all loaded pages. onItemClick indexes into it by grid position, so it
     * must stay in the same order as the adapter's data.
     */
    List<LiveListResponse.LiveRoomEntity> liveRoomEntities = new ArrayList<>();

    @Override
    protected void onInitData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the adapter that onInitView builds.
        this.appCompatActivity = getActivity();
    }

    public void setTipText(String text) {
        // A null or empty text hides the warning bar, and any other text shows it. For example,
        // setTipText(null) at the end of onInitView starts the bar hidden.
        if (!TextUtils.isEmpty(text)) {
            this.warning.setVisibility(View.VISIBLE);
        } else {
            this.warning.setVisibility(View.GONE);
        }
        this.warning.setText(text);

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_live_index;
    }

    @Override
    protected void onInitView(View base) {
        mygrid = base.findViewById(R.id.mygrid);
        swipe = base.findViewById(R.id.swipe);
        titlebar = base.findViewById(R.id.titlebar);
        warning = base.findViewById(R.id.warning);
        swipe.setColorSchemeResources(R.color.colorPrimary);
        adapter = new ItemLiveIndexAdapter(appCompatActivity);
        mygrid.setAdapter(adapter);
        // The presenter is given this fragment as its scene, so its results arrive at the scene
        // methods below.
        presenter = new LiveListGridPresenter(this);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1, so update clears the old rows before
                // adding the first page.
                page = 1;
                presenter.requestLiveList(page);
                // The host check runs only for a positive user id. An id of zero or below is the
                // same case that the default right-button listener sends to login.
                if (QTVUtils.getUid() > 0) {
                    presenter.requestHostIsLegalOrNot(QTVUtils.getUid());
                }

            }
        });
        mygrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads more only when scrolling has stopped and the last item is visible. With 20
                // items loaded, getLastVisiblePosition() must be 19.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //加载更多功能的代码
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        // page is raised before the request. On page 2, for example, update
                        // appends the new rows instead of clearing the list.
                        pageIncrement();
                        presenter.requestLiveList(page);
                        if (QTVUtils.getUid() > 0) {
                            presenter.requestHostIsLegalOrNot(QTVUtils.getUid());
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        titlebar.setTitle("直播");
        titlebar.setTitleBarMode(19);
        titlebar.setShowLeftIcon(false);
        titlebar.setRightText("来吆喝");
        titlebar.setShowRightIcon(true);
        // Default right-button action: a user id of zero or below opens the login route, and a
        // logged-in user gets no action here until a host-status callback replaces this listener.
        titlebar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public boolean onRightClick(View v, boolean isDoubleClick) {
                if (QTVUtils.getUid() <= 0) {
                    ARouter.getInstance()
                            .build("/user/login")
                            .navigation();
                }
                return true;
            }

            @Override
            public boolean onLeftClick(View v, boolean isDoubleClick) {
                return false;
            }
        });
        mygrid.setOnItemClickListener(LiveIndexFragment.this);
        setTipText(null);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into liveRoomEntities, the same list that update
        // passes to the adapter.
        LiveListResponse.LiveRoomEntity entity = liveRoomEntities.get(position);
        PlayingLiveActivity.start(getCurrActivity(), entity.userid);


    }


    @Override
    public void isAlreadyHost() {
        Logger.d("当前用户已是主播");
        // Replaces the right-button listener, so a confirmed host opens the publish route instead
        // of the login route.
        titlebar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public boolean onRightClick(View v, boolean isDoubleClick) {


                ARouter.getInstance()
                        .build("/live/publish")
                        .withInt("roomId", 12)
                        .navigation();

                return true;
            }

            @Override
            public boolean onLeftClick(View v, boolean isDoubleClick) {
                return false;
            }
        });
    }


    @Override
    public void roomNotAvailable(String message) {
        // For this case the right button opens a dialog. Its positive button asks the presenter to
        // apply for host status, and onResultToBeHost shows any reply message as a toast.
        titlebar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public boolean onRightClick(View v, boolean isDoubleClick) {
                new AlertDialog.Builder(getCurrActivity()).setMessage("您当前不是主播")
                        .setPositiveButton("成为主播", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.applyToBeHost();
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        })
                        .show();

                return true;
            }

            @Override
            public boolean onLeftClick(View v, boolean isDoubleClick) {
                return false;
            }
        });

    }

    @Override
    public void hostNotPassed(final String msg) {

        // The message appears in the warning bar at once and again in a dialog on each
        // right-button tap. msg is final so that the listener can capture it.
        setTipText(msg);
        titlebar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public boolean onRightClick(View v, boolean isDoubleClick) {
                new AlertDialog.Builder(getCurrActivity())
                        .setMessage(msg)
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        }).show();
                return true;
            }

            @Override
            public boolean onLeftClick(View v, boolean isDoubleClick) {
                return false;
            }
        });


    }

    @Override
    public void hostIsCensored(final String msg) {
        // Follows the same pattern as hostNotPassed: the message goes to the warning bar and into
        // a dialog on each right-button tap.
        setTipText(msg);
        titlebar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public boolean onRightClick(View v, boolean isDoubleClick) {
                new AlertDialog.Builder(getCurrActivity())
                        .setMessage(msg)
                        .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        }).show();
                return true;
            }

            @Override
            public boolean onLeftClick(View v, boolean isDoubleClick) {
                return false;
            }
        });


    }

    @Override
    public void networkError(Throwable e) {
        // Only the warning bar changes; the grid keeps the rows it already had.
        setTipText("请检查您的网络");
    }

    @Override
    public void okStartLive(String message) {

    }

    @Override
    public void okStopLive(String message) {

    }

    @Override
    public void onResultToBeHost(String message) {
        Toast.makeText(getCurrActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1 and shows the refresh spinner until finishLoad stops it.
        page = 1;
        swipe.setRefreshing(true);
        presenter.requestLiveList(page);
        if (QTVUtils.getUid() > 0) {
            presenter.requestHostIsLegalOrNot(QTVUtils.getUid());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public void update(List<LiveListResponse.LiveRoomEntity> liveRoomEntities) {
        // On page 1 the old rows are dropped first, so a refresh replaces the list. Later pages
        // are appended, so 20 rows plus a second page of 20 gives 40.
        if (page == 1) {
            this.liveRoomEntities.clear();
        }
        this.liveRoomEntities.addAll(liveRoomEntities);
        // Passes the whole accumulated list, not just the newly arrived page.
        adapter.setObjects(this.liveRoomEntities);

    }

    @Override
    public void pageIncrement() {
        page += 1;
    }

    @Override
    public void pageDecrement() {
        page -= 1;
    }

    @Override
    public void finishLoad() {
        // Stops the spinner started by onResume or by a pull.
        swipe.setRefreshing(false);

    }


    @Override
    public Activity getCurrActivity() {
        // getActivity() returns null while the fragment is detached, so a callback that arrives
        // then receives null.
        return getActivity();
    }
}
