/*
 * Lists the products of one order. orderId is read from the "orderId" extra, ProductPresenter
 * loads the items for the current uid and that order, and refresh hands the result to
 * ProductItemAdapter. The start, failure and error callbacks do nothing, so the list keeps its
 * previous contents when they are called.
 */
package com.galdarix.staff.client.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.galdarix.staff.client.adapter.ProductItemAdapter;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.pojo.ProductItem;
import com.galdarix.staff.client.interfaces.presenter.ProductPresenter;
import com.galdarix.staff.client.interfaces.view.IProductView;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;

import java.util.List;

import org.talleren.baselibrary.R;

public class OrderProductListActivity extends BaseActionBarActivity implements IProductView<ProductItem> {
    private ListView listview;
    int orderId;
    ProductItemAdapter mProductAdapter;
    ProductPresenter mProductPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_product_list);

        orderId = extractIntentIntExtra("orderId");
        listview = (ListView) findViewById(R.id.listview);
        mProductAdapter = new ProductItemAdapter(this);
        listview.setAdapter(mProductAdapter);
        mProductPresenter = new ProductPresenter(this);
        // The adapter is attached before loading so refresh has a list to fill.
        mProductPresenter.load(getUid(), orderId);
    }


    @Override
    public void refresh(List<ProductItem> data) {
        this.mProductAdapter.setData(data);
    }

    @Override
    public void getMessage(TranObject object) {

    }

    @Override
    public void startRefresh() {

    }

    @Override
    public void loadRequestFailure(int errorCode, String errorMessage) {

    }

    @Override
    public void loadDataError(int errorCode, String displayMessage, String message) {

    }
}
