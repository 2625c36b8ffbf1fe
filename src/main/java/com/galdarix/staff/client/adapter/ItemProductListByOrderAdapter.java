/*
 * Shows the products under one total order as a paged list and tracks which of them have already
 * been split into deliveries. Paging goes through the presenter, which hands rows back via
 * setData. The set of split item ids is read from shared preferences into hasSeparateOrderMap, and
 * each row's button label depends on it. From the list, the adapter can open the split screen for
 * one item, warn on exit while items remain unsplit, or auto-split every remaining item into
 * one-unit deliveries and post them to the shopping API.
 */
package com.galdarix.staff.client.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galdarix.staff.client.adapter.base.BaseListViewWithPageAdapter;
import com.galdarix.staff.client.api.ShoppingAPI;
import com.galdarix.staff.client.api.base.RetrofitHelper;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.ProductListByOrderModel;
import com.galdarix.staff.client.entity.SeparateOrderModel;
import com.galdarix.staff.client.entity.po.DataWrapper;
import com.galdarix.staff.client.entity.po.SeparatedTransmitEntity;
import com.galdarix.staff.client.model.ConfirmOrderModel;
import com.galdarix.staff.client.model.ReceiveAddressEntity;
import com.galdarix.staff.client.presenter.ProductListBySpecificOrderPresenter;
import com.galdarix.staff.client.ui.SeparateActivity;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.view.ProductListBySpecificOrderView;
import com.orhanobut.logger.Logger;
import com.yao.order.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 总订单下商品列表
 */
public class ItemProductListByOrderAdapter<T extends ProductListByOrderModel> extends BaseListViewWithPageAdapter {
    /**
     * Built with the hosting activity cast to the presenter's view type, so the activity must
     * implement ProductListBySpecificOrderView or the constructor throws ClassCastException.
     */
    ProductListBySpecificOrderPresenter presenter;
    private BaseActionBarActivity context;
    private LayoutInflater layoutInflater;
    private List<T> objects = new ArrayList<>();
    /**
     * One-based page number shared by load, next and rollback.
     */
    int page = 1;
    private String totalId;
    /**
     * Keys are the ids of items already split for the current totalId; values repeat the key, so
     * only membership is used.
     */
    public HashMap<String, String> hasSeparateOrderMap = new HashMap<>();

    public ItemProductListByOrderAdapter(BaseActionBarActivity context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        presenter = new ProductListBySpecificOrderPresenter((ProductListBySpecificOrderView) context, this);
        presenter.setUid(context.getUid());
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_product_list_by_order, null, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(final T object, ViewHolder holder) {
        holder.count.setText("x " + object.getCount() + " 件");
        holder.price.setText("￥" + object.getPrice());
        holder.productName.setText(object.getProductName());
        holder.time.setText(object.getCreateTime());
        // The default colours captured in the ViewHolder let a recycled row that was shown as
        // split go back to its normal look.
        if (hasSeparateOrderMap.containsKey(object.getId())) {//已经拆单的
            holder.toSeparate.setText("去查看");
            holder.toSeparate.setTextColor(context.getResources().getColor(R.color.colorAccent));
        } else {
            holder.toSeparate.setText("去拆单");
            holder.toSeparate.setTextColor(holder.defaultSeparateColors);
        }
        holder.toSeparate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("  unit_product_num:" + object.getNum() + " x " + object.getCount());
                // Total units to split is count times units per item, e.g. count "2" and num "3"
                // give 6. Integer.parseInt throws NumberFormatException if either field is not a
                // plain integer.
                int totalCount = Integer.parseInt(object.getCount()) * Integer.parseInt(object.getNum());
                // The result comes back to the hosting activity under request code 5000.
                context.startActivityForResult(new Intent(context, SeparateActivity.class)
                                .putExtra("totalOrderId", object.getId())
                                .putExtra("totalCount", totalCount),
                        5000);
            }
        });

    }

    @Override
    public void load() {
        page = 1;
        // The total order id comes from the launching intent and is reused by next and
        // initSeparateType.
        totalId = context.getIntent().getStringExtra("totalId");
        presenter.load(page, totalId);
        // Reloads the split ids on every page load so button labels match what is stored.
        initSeparateType();

    }

    @Override
    public void next() {
        // Advances the page before asking for it; rollback can step it back by one.
        page++;
        presenter.load(page, totalId);
        initSeparateType();

    }

    @Override
    public void rollback() {
        page--;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public List setData(List objects) {
        this.objects = objects;
        return null;
    }

    @Override
    public BaseActionBarActivity getBaseActivity() {
        return null;
    }

    /**
     * Resets the page and swaps in an empty list without calling notifyDataSetChanged.
     */
    @Override
    public void clear() {
        page = 1;
        objects = new ArrayList<>();
    }

    protected class ViewHolder {
        private TextView productName;
        private TextView count;
        private TextView time;
        private TextView price;
        private final Button toSeparate;
        /**
         * Snapshot of the button's text colours as inflated, taken once per row view.
         */
        private final ColorStateList defaultSeparateColors;

        public ViewHolder(View view) {
            productName = (TextView) view.findViewById(R.id.product_name);
            count = (TextView) view.findViewById(R.id.count);
            time = (TextView) view.findViewById(R.id.time);
            price = (TextView) view.findViewById(R.id.price);
            toSeparate = (Button) view.findViewById(R.id.to_separate);
            defaultSeparateColors = toSeparate.getTextColors();
        }
    }

    /**
     * Rebuilds hasSeparateOrderMap from the id set stored for totalId. A null set leaves the map
     * empty, so every row shows the split button.
     */
    public void initSeparateType() {
        hasSeparateOrderMap.clear();
        Set<String> alreadySeparateOrderSet = SharePreferenceUtil.getInstance(context).getAlreadySeparateOrder(totalId);
        if (alreadySeparateOrderSet != null) {
            for (String key : alreadySeparateOrderSet) {
                Log.i("id", "id  -->" + key);
                hasSeparateOrderMap.put(key, key);
            }
        }
    }

    /**
     * 是否拆单完成
     */
    public boolean isHasSeparateAllOrder() {
        // Compares counts only, so it is true whenever the stored id count equals the loaded row
        // count, and true for an empty list.
        return hasSeparateOrderMap.size() == objects.size();
    }

    /**
     * 询问是否要退出
     */
    public boolean askForExit() {
        // Returns true when the dialog was shown, so the caller should not finish on its own. The
        // positive button only closes the dialog, and the negative one finishes the activity.
        boolean isShowDialog = !isHasSeparateAllOrder();
        if (isShowDialog) {
            context.obtainAlertDialogBuilder()
                    .setMessage("请保证完成所有的货物的拆单，预防货物不能正常出库。如果你希望稍候拆单，请到“我”-“我的订单”，找到当前订单点击进入并“去拆单”，继续未完成的拆单")
                    .setPositiveButton("继续拆单", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("稍后拆单", (dialog, which) -> {
                        context.finish();
                    }).show();
        }
        return isShowDialog;
    }

    /**
     * Auto-splits every item not found in hasSeparateOrderMap, one request per item. If no common
     * address is stored, the method returns at the first such item, so items earlier in the list
     * have already been submitted and later ones are skipped. Results are only logged, and the map
     * and stored ids are left unchanged.
     */
    public void detailedDao() {
        for (T object : objects) {
            String orderId = object.getId();
            boolean ishas = hasSeparateOrderMap.containsKey(orderId);
            Log.i(getClass().getName(), "ishas:" + ishas);
            if (!ishas) {
                ConfirmOrderModel confirmOrderModel = new ConfirmOrderModel();
                ReceiveAddressEntity addressEntity = confirmOrderModel.getCommonReceiveAddress(context);
                Log.i(getClass().getName(), " isCommonAddresss==null:" + (addressEntity == null ? "null" : "not null"));
                if (addressEntity == null) {
                    return;
                }
                int count = Integer.parseInt(object.getCount()) * Integer.parseInt(object.getNum());
                Log.i(getClass().getName(), "count:" + count);
                ArrayList<SeparateOrderModel> list = setTotalCount(addressEntity.address, count);
                submit(orderId, list);
            }
        }
    }


    /**
     * Builds count entries, each holding one unit, with sort values 1 to count and a date 2·i days
     * from today. For count 3 the dates are today plus 2, 4 and 6 days. The month gets +1 because
     * Calendar.MONTH is zero-based. Zero or a negative count gives an empty list.
     */
    public ArrayList<SeparateOrderModel> setTotalCount(String address, int count) {
        ArrayList<SeparateOrderModel> list = new ArrayList<SeparateOrderModel>();
        for (int i = 1; i < count + 1; i++) {
            SeparateOrderModel entity = new SeparatedTransmitEntity();
            entity.setSort(i);
            entity.setChooseCount(1);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, i * 2);
            entity.setChooseTime(String.valueOf(calendar.get(Calendar.YEAR)),
                    String.valueOf(calendar.get(Calendar.MONTH) + 1),
                    String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
            entity.setAddress(address);
            list.add(entity);
        }
        return list;
    }

    public void submit(String orderId, ArrayList<SeparateOrderModel> list) {
        // An empty list sends no request.
        if (list.size() > 0) {
            ShoppingAPI resultAPI = RetrofitHelper.getApi(ShoppingAPI.class);
            Gson gson = new Gson();
            // The whole list is serialised to a JSON string and sent as the body, together with
            // the user id stored in shared preferences and the item's order id.
            String body = gson.toJson(list);
            Callback<DataWrapper<String>> callback = new Callback<DataWrapper<String>>() {

                @Override
                public void onResponse(Call<DataWrapper<String>> call, Response<DataWrapper<String>> response) {
                    if (response.isSuccessful()) {
                        Log.i(getClass().getName(), "分单完成 " + orderId);
                    }
                }

                @Override
                public void onFailure(Call<DataWrapper<String>> call, Throwable t) {
                    Log.i(getClass().getName(), "分单失败 " + orderId);

                }
            };
            resultAPI.submitSeparateOrder(String.valueOf(SharePreferenceUtil.getInstance(context).getId()), orderId, body).enqueue(callback);
        }
    }

}
