/*
 * Shows the system messages stored in the local entity database as a newest-last-reversed list,
 * with a video header fetched from the shopping API, and opens each message on tap. onCreate
 * builds the views and two adapters over the same `lists` field, then initData loads and orders
 * the rows and starts the video request. Only WithHeaderVideoAdapter is attached to the
 * RecyclerView, so it is the one that renders rows and takes clicks. The `player` field stays null
 * until a successful video response. onPause pauses it and onDestroy releases it.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galdarix.staff.client.R;
import com.galdarix.staff.client.adapter.SystemMsgViewAdapter;
import com.galdarix.staff.client.api.ShoppingAPI;
import com.galdarix.staff.client.api.base.RetrofitHelper;
import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.SystemMsgEntity;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.socialpojo.ProductVideo;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.util.Logger;
import com.lidroid.xutils.exception.DbException;
import com.shuyu.gsyvideoplayer.GSYVideoPlayer;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.NormalGSYVideoPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Route(path = "/system/hotspot")
public class SystemMsgActivity extends BaseActionBarActivity {
    private RecyclerView mSystemInfoList;
    private List<SystemMsgEntity> lists = new ArrayList<>();
    private SystemMsgViewAdapter adapter;
    private EntityDB entityDB;
    TextView blank_page;
    private WithHeaderVideoAdapter headerVideoAdapter;
    NormalGSYVideoPlayer player;
    LinearLayoutManager layoutManager;

    @Override
    public void getMessage(TranObject msg) {
        if (msg.getDataType() == Constants.SYSTEM_INFO) {
            // A system-info message arriving while this screen is active resets the database's
            // unread counts, using the arguments 0 and -1.
            entityDB.clearUnreadMessagesCounts(0, -1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_info);
        ARouter.getInstance().inject(this);
        blank_page = (TextView) findViewById(R.id.blank_page);
        mSystemInfoList = (RecyclerView) findViewById(R.id.recycleview);
        mSystemInfoList.setVisibility(View.VISIBLE);
        layoutManager= new LinearLayoutManager(this);
        mSystemInfoList.setLayoutManager(layoutManager);
        adapter = new SystemMsgViewAdapter(SystemMsgActivity.this, lists);
        // Both adapters wrap the same `lists` instance, so the clear-and-refill in initData
        // changes what the attached adapter shows without replacing its data.
        headerVideoAdapter = new WithHeaderVideoAdapter(R.layout.item_good_health, lists);
        mSystemInfoList.setAdapter(headerVideoAdapter);
        // Must be assigned before initData runs, because initData reads from it.
        entityDB = EntityDB.getInstance(SystemMsgActivity.this);
        initData();
    }

    private void initData() {
        try {
            // Clearing first keeps a reload from duplicating rows.
            lists.clear();
            lists.addAll(entityDB.getAllSystemInfoList());
            Logger.i(SystemMsgActivity.this, "systeminfo size" + String.valueOf(lists.size()));
            // Sorts by SystemMsgEntity's own ordering, then reverses it, so the list runs from the
            // last element in that order to the first.
            Collections.sort(lists);
            Collections.reverse(lists);
            adapter.notifyDataSetChanged();
            if (lists.isEmpty()) {
                blank_page.setVisibility(View.VISIBLE);
            } else {
                blank_page.setVisibility(View.GONE);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Runs whether or not the database read succeeded.
        EntityDB.getInstance(this).cleanNewsCount(0);
        initListViewHeader();
        headerVideoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position indexes the same `lists` the adapter displays.
                SystemMsgEntity entity = lists.get(position);
                // An entity with id 1 opens the native detail screen, which receives its title,
                // date and content as extras. Every other id opens the web route with a notice URL
                // built from systemId, for example systemId 42 gives a URL ending in
                // /noticemsg/42.
                if (entity.id == 1) {
                    SystemMsgActivity.this.getBaseActivity().startActivity(new Intent(SystemMsgActivity.this.getBaseActivity(), SystemMsgDetailActivity.class)
                            .putExtra("title", entity.title)
                            .putExtra("date", entity.date)
                            .putExtra("content", entity.content));
                } else {
                    // 其他消息通过ARouter 打开网页
                    String url = "http://203.0.113.10:1287/api/common/noticemsg/"+entity.systemId;
                    Logger.d("AROUTER_SYSTEM_MSG:"+url);
                    ARouter.getInstance()
                            .build("/other/web")
                            .withBoolean("hideNavi",true)
                            .withString("url",url)
                            .navigation();
                }
            }
        });
    }

    private void initListViewHeader() {

        getVideoAd();
    }

    public void getVideoAd() {
        // Retrofit enqueues the call off the main thread and delivers onResponse and onFailure on
        // the Android main thread, so the view work below runs on the UI thread.
        RetrofitHelper.obtain().create(ShoppingAPI.class).videoAd().enqueue(new Callback<ProductVideo>() {
            @Override
            public void onResponse(Call<ProductVideo> call, Response<ProductVideo> response) {
                // An answer that comes after the screen was closed starts no player.
                if (!isDestroyed() && response.body() != null && response.body().result == 1) {
                    // The header is a separate inflated layout whose player view is found inside
                    // it, not in the activity layout.
                    ViewGroup handerView = (ViewGroup) View.inflate(getBaseActivity(), R.layout.commdity_listview_banner_head, null);
                    // Turns off MediaCodec (hardware) decoding for GSY players before this one is
                    // set up.
                    GSYVideoType.disableMediaCodec();
                    player = (NormalGSYVideoPlayer) handerView.findViewById(R.id.gsyplayer);
                    player.getBackButton().setVisibility(View.GONE);
                    // The header is added before setUp, so the player is already part of the list
                    // when playback starts.
                    headerVideoAdapter.addHeaderView(handerView);
                    player.setUp(response.body().video, true, response.body().name);
                    player.startPlayLogic();
                    headerVideoAdapter.notifyDataSetChanged();
                    // Scrolling to position 0 brings the newly inserted header into view even if
                    // the list had already been scrolled.
                    layoutManager.scrollToPosition(0);
                    mSystemInfoList.scrollTo(0,0);
                }
            }

            @Override
            public void onFailure(Call<ProductVideo> call, Throwable t) {

            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        // Null when no video response arrived, in which case there is nothing to pause.
        if(player!=null) {
            player.onVideoPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Releases this screen's player first, then all GSY players. Any exception is printed
            // and swallowed so destruction continues.
            if (player != null) {
                player.release();
            }
            GSYVideoPlayer.releaseAllVideos();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds each SystemMsgEntity to item_good_health. The image, title and content are optional,
     * and the date is always set.
     */
    class WithHeaderVideoAdapter extends BaseQuickAdapter<SystemMsgEntity, BaseViewHolder> {
        public WithHeaderVideoAdapter( int layoutResId, @Nullable List<SystemMsgEntity> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SystemMsgEntity item) {
            ImageView imageView =  helper.getView(R.id.imageView);
            // Glide is asked to load even an empty img. The visibility check that follows then
            // hides the view for empty values.
            Glide.with(getBaseActivity()).load(item.img).into(imageView);
            if(TextUtils.isEmpty(item.img)) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
            // Title and content are parsed as HTML. An empty value skips setText, so a recycled
            // holder keeps whatever text it showed before.
            if(!TextUtils.isEmpty(item.title)) {
                helper.setText(R.id.title, Html.fromHtml(item.title));
            }
            if(!TextUtils.isEmpty(item.content)) {
                helper.setText(R.id.part_content, Html.fromHtml(item.content));
            }
            helper.setText(R.id.time, item.date);
        }
    }
}
