/*
 * Shows the order confirmation screen and submits the order. ConfirmOrderPresenter loads the
 * items, either for one product passed as id and buyCount or for a JSON item list. The items are
 * listed above a footer where the user chooses points and coins to deduct, and the order is
 * submitted with the receiver address on screen. The presenter reports back through onSuccess,
 * which fills the list and calls invalidateAllData to compute the deduction caps and wire the seek
 * bars. Seek bar moves write into hidden edit fields, whose TextWatchers clamp the point and coin
 * values and refresh the payable price.
 */
package com.galdarix.staff.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galdarix.staff.client.adapter.ItemOrderLayoutAdapter;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.entity.TranObject;
import com.galdarix.staff.client.entity.po.ConfirmOrderTotalEntity;
import com.galdarix.staff.client.model.ConfirmOrderItemEntity;
import com.galdarix.staff.client.model.ConfirmOrderModel;
import com.galdarix.staff.client.model.ManagerAddressModel;
import com.galdarix.staff.client.model.ReceiveAddressEntity;
import com.galdarix.staff.client.orderUtil.Utils;
import com.galdarix.staff.client.presenter.ConfirmOrderPresenter;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.view.ConfirmOrderView;
import com.yao.order.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单类
 */
public class ConfirmOrderActivity extends BaseActionBarActivity implements ConfirmOrderView {

    private TextView totalcount;

    private TextView totalprice;

    private Button submitorder;

    private ListView confirmorderlist;

    private ItemOrderLayoutAdapter orderLayoutAdapter;

    /**
     * The adapter and submitTotalOrder are both given this one list instance, so it has to be
     * changed in place, as onSuccess does, for the rows to stay in step.
     */
    private List<ConfirmOrderItemEntity> ordersConfirms = new ArrayList<ConfirmOrderItemEntity>();

    private LinearLayout addressLayout;

    private LinearLayout detailLayout;

    private TextView receiverName;

    private TextView phone;

    private TextView address;

    private TextView noAddress;

    private TextView deduction;

    private TextView coinDeduction;

    private EditText pointEdit;

    private EditText coinEdit;

    private LinearLayout pointLayout;

    private LinearLayout coinLayout;

    private ConfirmOrderPresenter presenter;

    /**
     * An empty id means no single-product purchase, so initData falls back to dataListJson.
     */
    private String commodityId = "";

    private int buyCount = 1;

    private String dataListJson;

    SeekBar points_chooser;

    SeekBar coins_chooser;

    /**
     * point and coin are whole-unit deductions subtracted one for one from the price.
     * invalidateAllData resets point to minPoint on each load, while coin keeps its current value.
     */
    int point = 0;

    int coin = 0;

    /**
     * Holds the summed item prices from initBottomView until invalidateAllData replaces it with
     * the server's totalMoney.
     */
    double allCommoditysPrice;

    TextView coins_and_points;

    /**
     * Stays null until onSuccess; the footer TextWatchers read its minPoint and userCoin.
     */
    ConfirmOrderTotalEntity totalEntity;

    /**
     * Caps computed in invalidateAllData and used as the seek bar maxima. When text is typed, only
     * the point cap is applied again.
     */
    int maxUsablePoint;

    int maxUsableCoins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 展示view
        setContentView(R.layout.activity_order);
        // 放入application

        MyApplication app = (MyApplication) getApplication();
        // Registered under this key so other code holding the application object can reach this
        // screen.
        app.put("ConfirmOrderActivity", this);

        totalcount = (TextView) findViewById(R.id.total_count);
        totalprice = (TextView) findViewById(R.id.total_price_stated_label);
        submitorder = (Button) findViewById(R.id.submit_order);
        confirmorderlist = (ListView) findViewById(R.id.confirm_order_list);

        addFooterView();

        addressLayout = (LinearLayout) findViewById(R.id.add);
        detailLayout = (LinearLayout) findViewById(R.id.detail_layout);
        noAddress = (TextView) findViewById(R.id.no_address);
        receiverName = (TextView) findViewById(R.id.receiver_name);
        phone = (TextView) findViewById(R.id.phone);
        address = (TextView) findViewById(R.id.address);

        coins_and_points = (TextView) findViewById(R.id.coins_and_points);

        presenter = new ConfirmOrderPresenter(this, this);

        if (getIntent().hasExtra("dataListJson")) {
            dataListJson = getIntent().getStringExtra("dataListJson");
        }
        // If both extras arrive, initData uses this single product id and ignores dataListJson.
        if (getIntent().hasExtra("id")) {
            commodityId = getIntent().getStringExtra("id");
            buyCount = getIntent().getIntExtra("buyCount", 1);

            ordersConfirms.clear();
        }
        initData();
        // initBottomView sums only what ordersConfirms holds at this moment; an empty list gives a
        // count of 0 and a price of 0.
        initBottomView();

        orderLayoutAdapter = new ItemOrderLayoutAdapter(ConfirmOrderActivity.this, ordersConfirms);
        confirmorderlist.setAdapter(orderLayoutAdapter);

        // bottom
        submitorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiver fields are read back from the views, so the submitted address is
                // whatever initAddress last displayed.
                String receiverNameStr = (String) receiverName.getText();
                String phoneStr = (String) phone.getText();
                String addressStr = (String) address.getText();
                presenter.submitTotalOrder(ordersConfirms, point, coin, receiverNameStr, phoneStr,
                        addressStr);
            }
        });

        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 6000 is the one onActivityResult checks. This opens the manager
                // without the selection extras that the detailLayout click adds.
                startActivityForResult(new Intent(getBaseActivity(), ManageAddressActivity.class),
                        6000);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloads the stored common address each time the screen starts, so on first launch this
        // repeats the load already done in initData.
        initAddress(ManagerAddressModel.loadCommon(this));
    }

    @Override
    public double getAllCommoditysPrice() {
        return allCommoditysPrice;
    }

    private void initBottomView() {
        int countInt = 0;
        double priceDouble = 0;
        // Example: two items with counts 2 and 1 and totals 30.0 and 12.5 show a count of 3 and a
        // price of 42.5; a negative sum is shown as 0.
        for (ConfirmOrderItemEntity cartItem : ordersConfirms) {
            countInt +=  cartItem.getGoodCount();
            double itemPrice = cartItem.getTotalPrice();
            priceDouble += itemPrice;
        }
        allCommoditysPrice = priceDouble;

        String countstr = String.format("共<font color=\"#EE7500\">%s</font>件", countInt);
        totalcount.setText(Html.fromHtml(countstr));
        totalprice
                .setText(Utils.getResourceString(this, R.string.price, priceDouble < 0 ? 0 : priceDouble));
    }

    public void addFooterView() {

        // The footer is inflated without a parent and attached by addFooterView at the end of this
        // method, so it scrolls below the item rows.
        View footer = LayoutInflater.from(this).inflate(R.layout.layout_point, null);
        deduction = (TextView) footer.findViewById(R.id.deduction);
        coinDeduction = (TextView) footer.findViewById(R.id.coinDeduction);
        pointEdit = (EditText) footer.findViewById(R.id.pointEdit);
        coinEdit = (EditText) footer.findViewById(R.id.coinEdit);
        pointLayout = (LinearLayout) footer.findViewById(R.id.pointLayout);
        coinLayout = (LinearLayout) footer.findViewById(R.id.coinLayout);
        points_chooser = (SeekBar) footer.findViewById(R.id.points_chooser);
        coins_chooser = (SeekBar) footer.findViewById(R.id.coins_chooser);

        // The edit fields stay hidden; the seek bars set their text, and their watchers do the
        // clamping and the price update.
        pointEdit.setVisibility(View.GONE);
        coinEdit.setVisibility(View.GONE);
        pointEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Empty text counts as 0. Non-numeric text leaves point at its previous value,
                    // because the exception is only logged.
                    if (s.length() > 0) {
                        point = Integer.parseInt(s.toString().trim());
                    }else {
                        point = 0;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // The cap is applied first and minPoint second, so minPoint wins when it exceeds
                // the cap: with cap 30, minPoint 40 and 10 typed, point becomes 40.
                if (point > maxUsablePoint) {
                    point = maxUsablePoint;
                    
                }
                
                if (point < totalEntity.minPoint) {
                    point = totalEntity.minPoint;
                }

                deduction.setText(point + "");

                // Example: total 100.5 with point 30 and coin 20 shows 50.5; a result at or below
                // 0 is shown as 0.
                double priceDouble = allCommoditysPrice - point - coin;
                totalprice.setText(Utils.getResourceString(ConfirmOrderActivity.this.getBaseActivity(),
                        R.string.price, priceDouble > 0 ? priceDouble : 0));
            }
        });
        coinEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                
                try {
                    if (s.length() > 0) {
                        coin = Integer.parseInt(s.toString().trim());
                    }else {
                        coin = 0;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                
                // Coins are bounded by the user's balance userCoin, not by maxUsableCoins: typing
                // 90 with userCoin 70 gives 70.
                if (coin < 0) {
                    coin = 0;
                }
                
                if (coin > totalEntity.userCoin) {
                    coin = totalEntity.userCoin;
                    
                }

                coinDeduction.setText(coin + "");

                double priceDouble = allCommoditysPrice - point - coin;
                totalprice.setText(Utils.getResourceString(ConfirmOrderActivity.this.getBaseActivity(),
                        R.string.price, priceDouble > 0 ? priceDouble : 0));
            }
        });

        confirmorderlist.addFooterView(footer);
    }

    private void initData() {
        if (!TextUtils.isEmpty(commodityId)) {
            // A single product is wrapped as a one-element TotalJson list and serialized with
            // Gson, so both branches pass a JSON list to loadOrderInfo along with the user id.
            ConfirmOrderModel.TotalJson total = new ConfirmOrderModel.TotalJson(commodityId,
                    String.valueOf(buyCount));
            List<ConfirmOrderModel.TotalJson> list = new ArrayList<ConfirmOrderModel.TotalJson>();
            list.add(total);
            String json = new Gson().toJson(list);
            presenter.loadOrderInfo(String.valueOf(getUid()), json);
        } else if (!TextUtils.isEmpty(dataListJson)) {
            presenter.loadOrderInfo(String.valueOf(getUid()), dataListJson);
        }
        initAddress(ManagerAddressModel.loadCommon(this));
    }

    public void initAddress(ReceiveAddressEntity addressEntity) {
        // A null entity means no address is available: the detail block is hidden and the
        // no-address hint shown, while the text views keep their earlier contents.
        if (addressEntity != null) {
            detailLayout.setVisibility(View.VISIBLE);
            noAddress.setVisibility(View.GONE);
            receiverName.setText(addressEntity.getReceiverName());
            phone.setText(addressEntity.getmPhone());
            address.setText(addressEntity.address);
        } else {
            detailLayout.setVisibility(View.GONE);
            noAddress.setVisibility(View.VISIBLE);
        }
        // The listener is set again on every call, replacing the earlier one; it opens the address
        // manager in selection mode with position 0.
        detailLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ConfirmOrderActivity.this, ManageAddressActivity.class);
                intent.putExtra("isSelect", true);
                intent.putExtra("position", 0);
                startActivityForResult(intent, 6000);
            }
        });
    }

    @Override
    public void onSuccess(Object body) {
        totalEntity = (ConfirmOrderTotalEntity) body;
        // Items are appended, so a second successful load adds to the existing rows rather than
        // replacing them.
        ordersConfirms.addAll(totalEntity.data);
        orderLayoutAdapter.notifyDataSetChanged();
        
        invalidateAllData();
    }
    
    /**
     * Recomputes the usable caps from the loaded totals. Each cap is first bounded by the
     * whole-unit order total, then, if their sum exceeds that total, the two caps are reduced
     * against each other. Example:
     * totalMoney 100.5, maxPoint 80, userPoint 50, userCoin 70 gives points 50 and coins 70. Since
     * 70 > 50, coins becomes 20; then 20 <= 50, so points becomes 30.
     */
    public void invalidateAllData() {
        allCommoditysPrice = totalEntity.totalMoney;

        // 防止出现积分和创业币加起来超过订单总价
        maxUsablePoint = Math.min(Math.min(totalEntity.maxPoint, totalEntity.userPoint), (int)Math.floor(totalEntity.totalMoney));
        maxUsableCoins = Math.min(totalEntity.userCoin, (int)Math.floor(totalEntity.totalMoney));
        // The money total is floored because points and coins are whole units; a total of 100.5
        // allows at most 100 in combination.
        boolean overTotal = maxUsablePoint + maxUsableCoins > (int)Math.floor(totalEntity.totalMoney);
        
        if (overTotal && maxUsableCoins > maxUsablePoint) {
            maxUsableCoins = maxUsableCoins - maxUsablePoint;
        }
        
        if (overTotal && maxUsableCoins <= maxUsablePoint) {
            maxUsablePoint = maxUsablePoint - maxUsableCoins;
        }
        
        // The seek bars run from 0 up to these caps, and each move by the user is copied into the
        // matching hidden edit text.
        points_chooser.setMax(maxUsablePoint);
        coins_chooser.setMax(maxUsableCoins);
        
        // Point starts at minPoint, but the price below still subtracts whatever coin already
        // holds.
        point = totalEntity.minPoint;
        deduction.setText(point + "");
        
        double priceDouble = allCommoditysPrice - point - coin;
        totalprice.setText(Utils.getResourceString(ConfirmOrderActivity.this,
                R.string.price, priceDouble > 0 ? priceDouble : 0));

        
        
        points_chooser.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }
            
            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
                // Only moves made by the user are copied, so a progress change set from code does
                // not rewrite the text.
                if (fromUser) {
                    pointEdit.setText(progress + "");
                }
            }
        });
        
        coins_chooser.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }
            
            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
                if (fromUser) {
                    coinEdit.setText(progress + "");
                }
            }
        });

        // The hint shows minPoint and the two caps as reduced above.
        coins_and_points.setText("您当前最少可使用"+totalEntity.minPoint + "积分, \n最多可用:"+maxUsablePoint+"积分，\n最多可使用"+ maxUsableCoins + "创业币");

        // Each section is hidden when the user has no balance of that kind; its seek bar maximum
        // is still set above.
        if (totalEntity.userPoint <= 0) {
            pointLayout.setVisibility(View.GONE);
            points_chooser.setVisibility(View.GONE);
        } else {
            pointLayout.setVisibility(View.VISIBLE);
            points_chooser.setVisibility(View.VISIBLE);
        }

        if (totalEntity.userCoin <= 0) {
            coinLayout.setVisibility(View.GONE);
            coins_chooser.setVisibility(View.GONE);
        } else {
            coinLayout.setVisibility(View.VISIBLE);
            coins_chooser.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(Object msg) {
        // The failure payload is cast to String and shown as a toast.
        showToastInfo((String) msg);
    }

    @Override
    public void getMessage(TranObject mObject) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6000 && resultCode == RESULT_OK) {
            // The chosen address comes back as a Serializable under "data"; the returned position
            // is only logged.
            ReceiveAddressEntity addressEntity = (ReceiveAddressEntity) data.getSerializableExtra("data");
            int index = data.getIntExtra("position", -1);
            Log.i(getClass().getName(), "position:" + index);
            initAddress(addressEntity);
        }
    }

    @Override
    public void onSubmitProgress() {
    }

    @Override
    public void onStopSubmitProgress() {
    }
}
