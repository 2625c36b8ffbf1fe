/*
 * Lists the shop groups of an order confirmation. Each ConfirmOrderItemEntity row shows a brand, a
 * goods count and total price formatted through string resources, and a delivery type, with a
 * nested ItemConfirmOrderGoodsAdapter over the entity's goods array. The count-change and
 * delivery-type sections of item_order_layout are hidden once, in the ViewHolder, so the rows
 * offer no quantity controls.
 */
package com.galdarix.staff.client.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.staff.client.model.ConfirmOrderItemEntity;
import com.galdarix.staff.client.orderUtil.Utils;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.galdarix.staff.client.view.AppNoScrollerListView;
import com.yao.order.R;

import java.util.ArrayList;
import java.util.List;

public class ItemOrderLayoutAdapter extends BaseAdapter {
    /**
     * The empty-list initializer runs before the constructor body and is always replaced by the
     * constructor argument, so passing null makes getCount throw.
     */
    private List<ConfirmOrderItemEntity> objects = new ArrayList<>();

    private LayoutInflater layoutInflater;
    private BaseActivity context;

    public ItemOrderLayoutAdapter(BaseActivity context, List<ConfirmOrderItemEntity> objects) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.objects = objects;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public ConfirmOrderItemEntity getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_order_layout, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }


    private void initializeViews(ConfirmOrderItemEntity object, ViewHolder holder) {
        // A new goods adapter is created on each bind so the nested list reflects this row's goods
        // array.
        holder.goodShowList.setAdapter(
                new ItemConfirmOrderGoodsAdapter(context
                        , object.getArray())
        );
        holder.productBrand.setText(object.getProductBrand());
        // The count and the total price are passed, with the total_count and price resources, to
        // Utils.getResourceString, and the results are shown as text.
        holder.singleProductSaleCount.setText("" + Utils.getResourceString(context, R.string
                .total_count, object.getGoodCount()));
        holder.singleProductTotalPrice.setText(Utils.getResourceString(context, R.string
                .price, object.getTotalPrice()));
        // TextUtils.isEmpty treats null and "" alike, so a missing delivery type shows the
        // fallback "自提".
        if (!TextUtils.isEmpty(object.getDelivaryType())) {
            holder.delivaryType.setText(object.getDelivaryType());
        } else {
            holder.delivaryType.setText("自提");
        }
    }

    protected class ViewHolder {

        private final TextView productBrand;
        private TextView singleProductTotalPrice;
        private TextView singleProductSaleCount;
        private final AppNoScrollerListView goodShowList;
        private final TextView delivaryType;

        public ViewHolder(View convertView) {
            // These sections are hidden when the holder is created, not on each bind. That is
            // enough because nothing in this adapter shows them again, so recycled rows stay
            // hidden too.
            RelativeLayout changeGoodsCountLayout = (RelativeLayout) convertView.findViewById(R.id.change_goods_count_layout);
            View saleCountShallow = convertView.findViewById(R.id.sale_count_shallow);
            saleCountShallow.setVisibility(View.GONE);
            changeGoodsCountLayout.setVisibility(View.GONE);

            RelativeLayout delivaryTypeLayout = (RelativeLayout) convertView.findViewById(R.id.delivery_type_layout);
            View delivaryTypeShallow = convertView.findViewById(R.id.delivary_type_shallow);
            delivaryTypeShallow.setVisibility(View.GONE);
            delivaryTypeLayout.setVisibility(View.GONE);

            productBrand = ((TextView) convertView.findViewById(R.id.product_brand));
            singleProductTotalPrice = (TextView) convertView.findViewById(R
                    .id.all_selected_products_in_single_shop_total_price);
            singleProductSaleCount = (TextView) convertView.findViewById(R.id.total_products_counts);
            goodShowList = (AppNoScrollerListView) convertView.findViewById(R.id.good_show_list);

            // The delivery type text goes into the view whose id is delivary_address.
            delivaryType =
                    ((TextView) convertView.findViewById(R.id.delivary_address));
        }
    }
}
