/*
 * Shows the detail of one order passed as the serializable "order" extra. onCreate binds the
 * views, with the progress block showing, and sets up the adapter. onStart asks
 * OrderDetailPagePresenter for the detail every time the screen starts, so it reloads after
 * returning from payment. The presenter answers through onRefresh, which fills the item list,
 * status texts and totals and sets up the pay button; the other view callbacks leave the screen as
 * it is. The pay button starts PaymentActivity with fields of the order from the intent.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.staff.client.adapter.ItemOrderInnerItemDetailContentAdapter;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.po.OrderDetail;
import com.galdarix.staff.client.entity.po.OrderDetailPage;
import com.galdarix.staff.client.presenter.OrderDetailPagePresenter;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.ui.view.NetworkViewInterface;
import com.galdarix.staff.client.util.Logger;
import com.galdarix.staff.client.view.AppNoScrollerListView;
import com.galdarix.staff.client.view.OrderDetailPageView;
import com.yao.order.R;

import java.util.List;

public class OrderDetailActivity extends BaseActionBarActivity implements OrderDetailPageView, NetworkViewInterface.EmptyDataViewInterface {
    TextView orderStatus;
    AppNoScrollerListView goodShowList;
    TextView totalProductsCounts;
    TextView allSelectedProductsInSingleShopTotalPrice;
    TextView allProductsPrice;
    Button to_pay;
    ViewGroup in_progress_block;
    TextView bonusPointsReduction;
    TextView bonus_coin_reduction;
    TextView total_price_stated;
    TextView orderNo_;
    TextView transactionStatus;
    TextView payTotalPrice;
    TextView payTotalLabel;

    /**
     * Taken from the intent, or an empty OrderDetail when the extra is absent.
     */
    OrderDetail order;
    OrderDetailPagePresenter presenter;
    ItemOrderInnerItemDetailContentAdapter<List<OrderDetailPage.DataEntity.OrderDetailsListEntity>> adapter;
    private OrderDetailPage detailPage;
    private Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        presenter = new OrderDetailPagePresenter(this);
        // findViews must run first, since initData uses goodShowList and orderNo_.
        findViews();
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (order != null) {
            // Passes this as both the page view and the empty-data view; the uid comes from the
            // base activity.
            presenter.getDetail(getUid(), order.getId(), this, this);
        }
    }

    private void initData() {
        adapter = new ItemOrderInnerItemDetailContentAdapter<>(this);
        // Asks the adapter to show express info in each item row.
        adapter.setShowExpressInfo(true);
        order = (OrderDetail) getIntent().getSerializableExtra("order");
        // The empty fallback keeps the later getOrderNum and getId calls off a null reference.
        if (order == null) {
            order = new OrderDetail();
        }
        goodShowList.setAdapter(adapter);
        orderNo_.setText(order.getOrderNum());

    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, whose android.R.id.home click finishes the activity in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        orderNo_ = (TextView) findViewById(R.id.product_brand);
        orderStatus = (TextView) findViewById(R.id.order_status);
        transactionStatus = (TextView) findViewById(R.id.transaction_status);
        goodShowList = (AppNoScrollerListView) findViewById(R.id.good_show_list);
        totalProductsCounts = (TextView) findViewById(R.id.total_products_counts);
        allSelectedProductsInSingleShopTotalPrice = (TextView) findViewById(R.id.all_selected_products_in_single_shop_total_price);
        allProductsPrice = (TextView) findViewById(R.id.all_products_price);
        bonusPointsReduction = (TextView) findViewById(R.id.bonus_points_reduction);
        total_price_stated = (TextView) findViewById(R.id.total_price_stated);
        payTotalPrice = (TextView) findViewById(R.id.pay_total_price);
        payTotalLabel = (TextView) findViewById(R.id.pay_total_label);
        bonus_coin_reduction = (TextView) findViewById(R.id.bonus_coin_reduction);
        to_pay = (Button) findViewById(R.id.to_pay);
        in_progress_block = (ViewGroup) findViewById(R.id.in_progress_block);
        // Visible from the start; only onRefresh hides it.
        in_progress_block.setVisibility(View.VISIBLE);
    }

    /**
     * The count and subtotal come from the same list: Num is summed for the count, Money × Num for
     * the subtotal. E.g. lines (Num 2, Money 10) and (Num 1, Money 5) give "共计: 3件" and "25元". The
     * order total and the point and coin deductions are shown as the server sent them, not derived
     * from the subtotal.
     */
    @Override
    public void onRefresh(OrderDetailPage page) {
        in_progress_block.setVisibility(View.GONE);
        this.detailPage = page;
        Logger.d(page.toString());
        adapter.setData(page.data.orderDetailsList);
        adapter.notifyDataSetChanged();
        String status = page.data.totalOrder.PayState;
        // The same PayState string fills both status views.
        orderStatus.setText(status);
        transactionStatus.setText(status);
        int count = 0;
        for (int i = 0; i < page.data.orderDetailsList.size(); i++) {
            count += page.data.orderDetailsList.get(i).Num;
        }
        int price = 0;
        for (int i = 0; i < page.data.orderDetailsList.size(); i++) {
            OrderDetailPage.DataEntity.OrderDetailsListEntity listEntity = page.data.orderDetailsList.get(i);
            price += listEntity.Money * listEntity.Num;
        }
        totalProductsCounts.setText("共计: " + count + "件");
        allSelectedProductsInSingleShopTotalPrice.setText(price + "元");
        allProductsPrice.setText(page.data.totalOrder.Money + "元");
        bonusPointsReduction.setText("-￥" + page.data.totalOrder.Point + "元");
        bonus_coin_reduction.setText("-￥" + page.data.totalOrder.Coin + "元");

        // The pay button is hidden only when the status contains 已付款; any other status shows it.
        boolean contains = status.contains("已付款");
        if (contains) {
            to_pay.setVisibility(View.GONE);
        } else {
            to_pay.setVisibility(View.VISIBLE);
        }
        payTotalPrice.setText(page.data.totalOrder.Money + "元");
        // Set on every refresh, replacing the previous listener.
        to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The payment extras come from the order in the intent, not from the refreshed
                // page, so the amount is the Money passed in.
                intent.setClass(getBaseActivity(), PaymentActivity.class)
                        .putExtra("orderNumber", OrderDetailActivity.this.order.getOrderNum())
                        .putExtra("totalId", OrderDetailActivity.this.order.id)
                        .putExtra("Subject",OrderDetailActivity.this.order.subject)
                        .putExtra("body", OrderDetailActivity.this.order.body)
                        .putExtra("money", OrderDetailActivity.this.order.Money);
                OrderDetailActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void networkUnavailable() {

    }

    @Override
    public void noMoreData() {

    }

    @Override
    public void loadFinished() {

    }

    @Override
    public void serverError() {

    }

    @Override
    public void noData() {
    }



    @Override
    public void getMessage(TranObject object) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up button closes this screen before super handles the item.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
