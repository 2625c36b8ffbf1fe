/*
 * Lists the customer service contacts of a shop. The list gets an adapter that the presenter
 * fills. The presenter reports back through the CustomerServicesView callbacks, each of which
 * shows a toast; on no data or no network the screen also closes.
 */
package com.galdarix.staff.client.ui;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galdarix.staff.client.adapter.ItemCustomerServiceAdapter;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.presenter.CustomerServiceActivityPresenter;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.view.CustomerServicesView;
import com.yao.order.R;

/**
 * 客服列表
 */
@Route(path = "/customer/service")
public class ActivityCustomerServiceActivity extends BaseActionBarActivity implements CustomerServicesView {


    private ListView customerServiceList;

    @Autowired(name = "shopid")
    int shopId = 0;


    private CustomerServiceActivityPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);

        // Must run before the shopId check below, because it sets shopId from the "shopid" extra.
        ARouter.getInstance().inject(this);

        customerServiceList = (ListView) findViewById(R.id.customer_service_list);

        ItemCustomerServiceAdapter adapter = new ItemCustomerServiceAdapter(ActivityCustomerServiceActivity.this);
        customerServiceList.setAdapter(adapter);
        presenter = new CustomerServiceActivityPresenter(this, adapter);

        // A second extra, "shopId" with a capital I, overrides the injected value when present:
        // shopid=5 plus shopId=7 loads shop 7.
        if (this.getIntent().hasExtra("shopId")){
            shopId = this.getIntent().getIntExtra("shopId", -1);
        }
        // Loads with the current user's id and the resolved shop id; results arrive through the
        // callbacks below.
        presenter.load(getUid(), shopId);

    }

    @Override
    public void noData() {
        getBaseActivity().showToastInfo("暂无客服");
        finish();
    }

    @Override
    public BaseActionBarActivity getThisActivity() {
        return this;
    }

    @Override
    public void networkUnavailable() {

        getBaseActivity().showToastInfo("请检查网络");
        finish();
    }

    @Override
    public void noMoreData() {
        getBaseActivity().showToastInfo("没有更多数据了");
    }

    @Override
    public void serverError() {
        getBaseActivity().showToastInfo("服务器错误");
    }

    @Override
    public void loadFinished() {
        getBaseActivity().stopMaterialProgressDialog();
    }

    /**
     * Gives the presenter the store id saved in preferences for the signed-in user.
     */
    @Override
    public int getMySelfShopId() {
        return SharePreferenceUtil.getInstance(this).getStoreId();
    }

    @Override
    public void getMessage(TranObject TranObject) {

    }


}
