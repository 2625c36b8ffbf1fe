/*
 * Lists the products of one total order, identified by the "totalId" extra, through a paging
 * adapter from AdapterFactory. Pull-to-refresh calls adapter.load, and reaching the end of the
 * list calls adapter.next. The ProductListBySpecificOrderView callbacks report how a load ended,
 * and every one of them stops the refresh spinner. A successful result for request code 5000
 * records a split order and closes the screen once the adapter reports every order split. Back and
 * the up button ask the adapter before leaving.
 */
package com.galdarix.staff.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import com.galdarix.staff.client.adapter.ItemProductListByOrderAdapter;
import com.galdarix.staff.client.adapter.base.BaseListViewWithPageAdapter;
import com.galdarix.staff.client.adapter.factory.AdapterFactory;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.util.ScrollLastSenseListener;
import com.galdarix.staff.client.view.ProductListBySpecificOrderView;
import com.yao.order.R;

public class ProductListBySpecificOrderActivity extends BaseActionBarActivity
        implements ProductListBySpecificOrderView {
    BaseListViewWithPageAdapter adapter;
    ListView listview;
    SwipeRefreshLayout swiper;

    String totalId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list_order);
        listview = (ListView) findViewById(R.id.listview);
        totalId = getIntent().getStringExtra("totalId");
        swiper = (SwipeRefreshLayout) findViewById(R.id.swiper);
        swiper.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // onScrollLast asks for the next page. onScroll allows pull-to-refresh only while the list
        // sits at its very top, so a downward drag further down the list scrolls instead of
        // refreshing.
        listview.setOnScrollListener(new ScrollLastSenseListener() {
            @Override
            public void onScrollLast() {
                adapter.next();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // A null first child means nothing is laid out, which also counts as the top.
                // Example: first item visible but scrolled up 10 px gives getTop() of -10, so
                // refresh is disabled.
                if (firstVisibleItem == 0 && (view.getChildAt(0) == null || view.getChildAt(0).getTop() == 0)) {
                    swiper.setEnabled(true);
                } else {
                    swiper.setEnabled(false);
                }
            }
        });

        swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.load();
            }
        });

        adapter = AdapterFactory.createProductListByOrderAdapterInstance(this);
        listview.setAdapter(adapter);
        adapter.load();

    }

    @Override
    public void noData() {
        getBaseActivity().showToastInfo("没有数据");
        swiper.setRefreshing(false);
    }

    @Override
    public void networkUnavailable() {
        getBaseActivity().showToastInfo("请检查网络");
        swiper.setRefreshing(false);
    }

    @Override
    public void noMoreData() {
        getBaseActivity().showToastInfo("没有更多数据了");
        swiper.setRefreshing(false);
    }

    @Override
    public void serverError() {
        getBaseActivity().showToastInfo("服务器错误");
        swiper.setRefreshing(false);
    }

    @Override
    public void loadFinished() {
        adapter.notifyDataSetChanged();
        swiper.setRefreshing(false);
    }

    @Override
    public void getMessage(TranObject msg) {

    }

    @Override
    protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
        super.onActivityResult(_requestCode, _resultCode, _data);
        // The returned "totalOrderId" is stored as split under this screen's totalId. The adapter
        // then recomputes its split state before redrawing, and the screen finishes when
        // isHasSeparateAllOrder reports that all orders are split.
        if (_requestCode == 5000 && _resultCode == Activity.RESULT_OK) {
            String oid = _data.getStringExtra("totalOrderId");
            Log.i(getClass().getName(), "totalId" + totalId);

            SharePreferenceUtil.getInstance(this).putAlreadySeparateOrder(totalId, oid);

            ((ItemProductListByOrderAdapter) adapter).initSeparateType();
            adapter.notifyDataSetChanged();

            if (((ItemProductListByOrderAdapter) adapter).isHasSeparateAllOrder()) {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键 onKeyDown()");
            // A true result from askForExit consumes the back press and keeps the screen open.
            // False lets the default back handling run.
            if (((ItemProductListByOrderAdapter) adapter).askForExit()) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button follows the same askForExit rule as the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            System.out.println("按下了back键 onKeyDown()");
            if (((ItemProductListByOrderAdapter) adapter).askForExit()) {
                return true;
            } else {
                return super.onOptionsItemSelected(item);
            }

        } else if (item.getItemId() == 1) {
            startActivity(new Intent(getBaseActivity(), OperationRecordsActivity.class).putExtra("totalId", totalId));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Group, id and order are all 1, and onOptionsItemSelected matches the id.
        menu.add(1, 1, 1, "详情").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(getClass().getName(), "默认提交拆单操作");
    }
}
