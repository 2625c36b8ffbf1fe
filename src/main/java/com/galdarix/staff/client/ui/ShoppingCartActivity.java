/*
 * Shows the shopping cart as groups of items loaded by ShoppingCartPresenter. The user ticks items
 * one by one or all at once, and a running total of price times count is kept for the ticked
 * items; settling starts ConfirmOrderActivity with them. Three pieces of state move together:
 * checked holds the ticked items, isCheckMap records each item id's last known tick state, and
 * totalPrice holds the sum shown in totalprice. Loading calls back into onSuccess, which replaces
 * objects and marks every id unticked, while deleting a group resets all three and loads again.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.staff.client.adapter.ItemShoppingCartAdapter;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.model.OrderSimpleEntity;
import com.galdarix.staff.client.model.OrderSimpleEntity.DataEntity;
import com.galdarix.staff.client.orderUtil.Utils;
import com.galdarix.staff.client.presenter.ShoppingCartPresenter;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.view.SimpleViewInterface;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.yao.order.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购物车
 */
public class ShoppingCartActivity extends BaseActionBarActivity implements SimpleViewInterface {


    private ListView shoppinglist;
    /**
     * 合计
     */
    private TextView totalprice;
    /**
     * 结算
     */
    private Button settleaccounts;
    private CheckBox checkboxall;
    private RelativeLayout activityshoppingcart;
    private ItemShoppingCartAdapter cartAdapter;
    /**
     * objects is shared with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<OrderSimpleEntity> objects = new ArrayList<>();
    private ProgressWheel progressWheel;
    ShoppingCartPresenter presenter;

    /**
     * A double, though set from a float literal; refreshTotalPrice receives it for display.
     */
    private double totalPrice = 0f;
    private List<OrderSimpleEntity.DataEntity> checked = new ArrayList<>();
    /**
     * Keyed by item id, so items sharing an id share one entry.
     */
    private HashMap<String, Boolean> isCheckMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);

        activityshoppingcart = (RelativeLayout) findViewById(R.id.activity_shopping_cart);
        totalprice = (TextView) findViewById(R.id.total_price_stated_label);
        settleaccounts = (Button) findViewById(R.id.settle_accounts);

        checkboxall = (CheckBox) findViewById(R.id.checkbox_all);
        shoppinglist = (ListView) findViewById(R.id.shopping_list);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        progressWheel.setVisibility(View.GONE);
        presenter = new ShoppingCartPresenter(this);

        cartAdapter = new ItemShoppingCartAdapter(this,objects);
        shoppinglist.setAdapter(cartAdapter);
        cartAdapter.setCheckCallback(new ItemShoppingCartAdapter.OnGoodCheckCallback() {
            @Override
            public void onCheck(int groupPosition,int childPosition,boolean isChecked) {
                DataEntity entity = objects.get(groupPosition).getData().get(childPosition);
                Log.i(getClass().getName(),"isChecked--------->"+isChecked);
                // The total changes only when the id already has an entry and the new state
                // differs from it, so repeated events with the same state are ignored. An id with
                // no entry yet is only recorded. Example: price 12.5, count 2, recorded false, now
                // ticked, so the total rises by 25.0.
                Boolean aBoolean = isCheckMap.get(entity.getId());
                if (aBoolean != null&&aBoolean!=isChecked){
                    if (isChecked){
                        totalPrice = totalPrice +entity.getPro_price()*entity.getCount();
                        Log.i(getClass().getName(),"adapter totalPrice--------->"+totalPrice);
                        checked.add(entity);
                    }else {
                        checked.remove(entity);
                        totalPrice = totalPrice - (entity.getPro_price()*entity.getCount());
                        // Clamped at zero so a removal cannot leave a negative sum.
                        if (totalPrice<0)totalPrice=0f;
                    }
                    refreshTotalPrice(totalPrice);
                }
                isCheckMap.put(entity.getId(),isChecked);
            }
        });

        cartAdapter.setOnGoodDelete(new ItemShoppingCartAdapter.OnGoodDeleteCallback() {
            @Override
            public void onDelete(OrderSimpleEntity entity) {
                Log.i(getClass().getName(),"remove");
                checked.remove(entity);
                // All selection state is dropped and the cart reloaded, so after a delete nothing
                // is ticked and the total reads zero.
                objects.clear();
                checked.clear();
                isCheckMap.clear();
                totalPrice = 0f;
                refreshTotalPrice(totalPrice);
                // The reload finishes later; objects stays empty until onSuccess refills it.
                presenter.load(getBaseActivity());
                for (DataEntity dataEntity:entity.data){
                    if (isCheckMap.containsKey(dataEntity.getId()) && isCheckMap.get(dataEntity.getId())){
                        isCheckMap.remove(dataEntity.getId());
                        totalPrice = totalPrice - (dataEntity.getCount()*dataEntity.getPro_price());
                        Log.i(getClass().getName(),"total:"+totalPrice);
                        refreshTotalPrice(totalPrice);
                    }
                }
            }
        });

        checkboxall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Select-all rebuilds the state from scratch instead of adjusting it, so earlier
                // single ticks are not counted twice. Example: items at 10.0 x 1 and 3.5 x 2 give
                // 17.0 when ticked and 0 when unticked.
                totalPrice = 0f;
                checked.clear();
                isCheckMap.clear();
                if (isChecked){
                    for (OrderSimpleEntity entity : objects) {
                        for(DataEntity dataEntity: entity.data){
                            totalPrice = totalPrice + (dataEntity.getPro_price()*dataEntity.getCount());
                            isCheckMap.put(dataEntity.getId(),isChecked);
                        }
                        // Each group's whole data list is added at once, after its items have been
                        // summed.
                        checked.addAll(entity.data);
                    }
                }else{
                    for (OrderSimpleEntity entity : objects) {
                        for(DataEntity dataEntity: entity.data){
                            isCheckMap.put(dataEntity.getId(),isChecked);
                        }
                    }
                }
                refreshTotalPrice(totalPrice);
                // The adapter is given the new state so every row's box is redrawn to match.
                cartAdapter.setCheckAll(isChecked);
                cartAdapter.notifyDataSetChanged();
            }
        });

        settleaccounts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settlement needs at least one ticked item.
                if (checked.size()<=0){
                    showToastInfo("请选择商品");
                    return;
                }
                startActivity(
                        new Intent(ShoppingCartActivity.this,ConfirmOrderActivity.class)
                        .putExtra("dataListJson", (Serializable) presenter.syntheticData(checked))
                );
            }
        });
        refreshTotalPrice(totalPrice);
        presenter.load(this);
    }

    @Override
    public void getMessage(TranObject object) {

    }

    @Override
    public void onSubmitProgress() {
        // isShown is also false when an ancestor is hidden, in which case the wheel is made
        // visible anyway.
        if (!progressWheel.isShown())
            progressWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopSubmitProgress() {
        if (progressWheel.isShown())
            progressWheel.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(Object o) {
        objects.clear();
        // The raw List is added unchecked; an element that is not an OrderSimpleEntity would throw
        // ClassCastException in the loop below.
        objects.addAll((List)o);
        Log.i(getClass().getName(),"data:"+o);
        cartAdapter.notifyDataSetChanged();
        for (OrderSimpleEntity entity : objects) {
            for(DataEntity dataEntity: entity.data){
                // Every loaded id gets an explicit false entry, which is what lets the first tick
                // of each item change the total in onCheck.
                isCheckMap.put(dataEntity.getId(),false);
            }
        }
    }

    @Override
    public void onFailure(Object o) {
        // o must be a String message here, or the cast throws.
        showToastInfo((String)o);
    }

    public void refreshTotalPrice( double totalPrice){
        // The parameter shadows the field, so clamping here changes only the displayed value, not
        // the stored total.
        if (totalPrice<0)totalPrice=0f;
        Log.i(getClass().getName(),"total===>"+totalPrice);
        // Formatted through the R.string.price resource with the total as its argument.
        totalprice.setText(Utils.getResourceString(this,R.string.price,totalPrice));
    }
}
