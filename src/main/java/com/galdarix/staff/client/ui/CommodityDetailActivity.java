package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galdarix.staff.client.R;
import com.galdarix.staff.client.api.ShoppingAPI;
import com.galdarix.staff.client.api.base.RetrofitHelper;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.po.CommodityDetailEntity;
import com.galdarix.staff.client.entity.po.DataWrapper;
import com.galdarix.staff.client.fragment.PartCommodityIntroductionFragment;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Product page opened by deep link (/Index/Goods/&lt;id&gt;, extra "commodityId"): loads the
 * product (PostEggs) and shows its introduction page (PartCommodityIntroductionFragment, which
 * reads getData()). "Buy" continues in NewCommodityDetailActivity.
 */
public class CommodityDetailActivity extends BaseActionBarActivity {
    private CommodityDetailEntity data;
    private final PartCommodityIntroductionFragment introductionFragment = new PartCommodityIntroductionFragment();
    private String commodityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commodityId = extractIntentStringExtra("commodityId");
        setContentView(R.layout.activity_commodity_detail);
        setTitle(R.string.commodity_detail_title);
        setCanShowHomeButton(true);
        findViewById(R.id.to_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CommodityDetailActivity.this, NewCommodityDetailActivity.class)
                        .putExtra("commodityId", commodityId));
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.container, introductionFragment).commit();
        load();
    }

    private void load() {
        if (TextUtils.isEmpty(commodityId)) {
            showToastInfo("没有该商品");
            finish();
            return;
        }
        RetrofitHelper.getApi(ShoppingAPI.class).postEggs(getUid(), commodityId)
                .enqueue(new Callback<DataWrapper<CommodityDetailEntity>>() {
                    @Override
                    public void onResponse(Call<DataWrapper<CommodityDetailEntity>> call, Response<DataWrapper<CommodityDetailEntity>> response) {
                        if (response.body() == null || response.body().data == null) {
                            showToastInfo("没有该商品");
                            return;
                        }
                        data = response.body().data;
                        if (!TextUtils.isEmpty(data.Name)) setTitle(data.Name);
                        introductionFragment.data(data);
                    }

                    @Override
                    public void onFailure(Call<DataWrapper<CommodityDetailEntity>> call, Throwable t) {
                        showToastInfo("网络连接失败，请稍后再试");
                    }
                });
    }

    /** The loaded product, or null while it is loading. */
    public CommodityDetailEntity getData() {
        return data;
    }

    @Override
    public void getMessage(TranObject o) {
    }
}
