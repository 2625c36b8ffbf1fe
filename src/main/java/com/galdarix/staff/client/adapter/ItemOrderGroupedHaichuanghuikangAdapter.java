/*
 * Lists orders together with their goods. Each row shows the order number, the summed goods
 * quantity, the total money and the delivery type, and embeds an ItemOrderInnerItemContentAdapter
 * over the order's GoodsList in an AppNoScrollerListView. Tapping any goods line opens
 * OrderDetailActivity with the whole order. A pay button, shown only while the order state lacks
 * "已付款", opens PaymentActivity with the order's number, id, subject, body and money. The backing
 * list must be non-null, because getCount reads its size.
 */
package com.galdarix.staff.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.staff.client.entity.po.OrderDetail;
import com.galdarix.staff.client.ui.OrderDetailActivity;
import com.galdarix.staff.client.ui.PaymentActivity;
import com.galdarix.staff.client.view.AppNoScrollerListView;
import com.yao.order.R;

import java.util.ArrayList;
import java.util.List;

public class ItemOrderGroupedHaichuanghuikangAdapter<T extends OrderDetail> extends BaseAdapter {
    private List<T> data;

    private LayoutInflater layoutInflater;
    private Context context;

    public ItemOrderGroupedHaichuanghuikangAdapter(Context context) {
        data = new ArrayList<>();
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the list by reference and returns this for chaining; call notifyDataSetChanged
     * afterwards so that rows are rebound.
     */
    public ItemOrderGroupedHaichuanghuikangAdapter setData(List<T> data) {
        this.data = data;
        return this;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_order_grouped_haichuanghuikang, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }


    private void initializeViews(final T item, final ViewHolder holder) {
        // The %s format turns a null order number into the text "null" instead of throwing.
        holder.productBrand.setText(String.format("%s", item.getOrderNum()));
        // Total quantity is the sum of each goods' Num, so Num values of 2 and 3 show "共计: 5件".
        // GoodsList and every Num must be non-null, or this throws NullPointerException.
        int count = 0;
        for (int i = 0; i < item.GoodsList.size(); i++) {
            count += item.GoodsList.get(i).Num.intValue();
        }
        holder.singleProductSaleCount.setText("共计: " + count + "件");
        holder.singleProductTotalPrice.setText(String.format("￥%s", item.getMoney()));
        holder.transaction_status.setText(item.getDeliveryType());

        // A new inner adapter is built on every bind so the embedded list shows this row's goods.
        // Its express section stays hidden because showExpressInfo defaults to false.
        holder.innnerItemAdapter = new ItemOrderInnerItemContentAdapter<>(context)
                .setData(item.GoodsList);

        holder.goodShowList.setAdapter(holder.innnerItemAdapter);
        // Every goods line opens the same detail screen: the clicked position is ignored and the
        // whole order is passed. OrderDetail must therefore be Serializable or Parcelable for
        // putExtra to accept it.
        holder.goodShowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                context.startActivity(new Intent(context, OrderDetailActivity.class)
                                .putExtra("order", item)
                );
            }
        });
        // This is a substring test, so any OrderState containing "已付款" hides the button, and a
        // null OrderState throws. VISIBLE is set explicitly so that a recycled row that was hidden
        // shows the button again.
        boolean paied = item.OrderState.contains("已付款");
        holder.to_pay.setVisibility(paied?View.GONE:View.VISIBLE);
        holder.to_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No "point" extra is sent here, unlike the my-orders screen. Money is passed as
                // the raw field, so its type decides which putExtra overload is used and which
                // getter the payment screen needs.
                Intent in = new Intent();
                in.setClass(context, PaymentActivity.class)
                        .putExtra("orderNumber", item.getOrderNum())
                        .putExtra("totalId", item.id)
                        .putExtra("Subject", item.subject)
                        .putExtra("body", item.body)
                        .putExtra("money", item.Money)
                       ;
                context.startActivity(in);
            }
        });
    }

    protected class ViewHolder {
        private final TextView transaction_status;
        private TextView productBrand;
        private TextView to_pay;
        private AppNoScrollerListView goodShowList;
        private ImageView addCount;
        private EditText productCount;
        private ImageView reduceCount;

        @Deprecated
        private RelativeLayout changeGoodsCountLayout;
        @Deprecated
        private TextView saleCountStr;
        @Deprecated
        private View saleCountShallow;
        @Deprecated
        private RelativeLayout delivaryTypeLayout;
        @Deprecated
        private ImageView iconIm;
        @Deprecated
        private TextView delivaryType;
        @Deprecated
        private View delivaryTypeShallow;
        ItemOrderInnerItemContentAdapter<OrderDetail.Goods> innnerItemAdapter = null;
        private TextView singleProductTotalPrice;
        @Deprecated
        private TextView totalPriceStatedLabel;
        private TextView singleProductSaleCount;

        public ViewHolder(View convertView) {
            innnerItemAdapter = new ItemOrderInnerItemContentAdapter<>(convertView.getContext().getApplicationContext());
            innnerItemAdapter.setShowExpressInfo(false);
            transaction_status = (TextView) convertView.findViewById(R.id.transaction_status);
            productBrand = (TextView) convertView.findViewById(R.id.product_brand);
            to_pay = (TextView) convertView.findViewById(R.id.to_pay);
            goodShowList = (AppNoScrollerListView) convertView.findViewById(R.id.good_show_list);
            addCount = (ImageView) convertView.findViewById(R.id.add_count);
            productCount = (EditText) convertView.findViewById(R.id.product_count);
            reduceCount = (ImageView) convertView.findViewById(R.id.reduce_count);

            changeGoodsCountLayout = (RelativeLayout) convertView.findViewById(R.id.change_goods_count_layout);
            saleCountStr = (TextView) convertView.findViewById(R.id.sale_count_str);
            saleCountShallow = convertView.findViewById(R.id.sale_count_shallow);

            delivaryTypeLayout = (RelativeLayout) convertView.findViewById(R.id.delivery_type_layout);
            iconIm = (ImageView) convertView.findViewById(R.id.icon_im);
            delivaryType = (TextView) convertView.findViewById(R.id.delivary_address);
            delivaryTypeShallow = convertView.findViewById(R.id.delivary_type_shallow);

            singleProductTotalPrice = (TextView) convertView.findViewById(R.id.all_selected_products_in_single_shop_total_price);
            totalPriceStatedLabel = (TextView) convertView.findViewById(R.id.total_price_stated_label);
            singleProductSaleCount = (TextView) convertView.findViewById(R.id.total_products_counts);
        }
    }
}
