/*
 * Shows order detail lines from an OrderDetailPage response. Each row displays one
 * OrderDetailsListEntity's image, quantity, price and name, together with its ordermsg delivery
 * state, address, phone, recipient and store name. The adapter holds the whole list as its data;
 * getItem returns that list and initializeViews picks the entry by position. An unset list counts
 * as empty, and the express section follows setShowExpressInfo.
 */
package com.galdarix.staff.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.staff.client.entity.po.OrderDetailPage;
import com.yao.order.R;
import com.yiw.circledemo.utils.GlideImageFacade;

import java.util.List;

/**
 * T is the list type itself, not an element type.
 */
public class ItemOrderInnerItemDetailContentAdapter<T extends List<OrderDetailPage.DataEntity.OrderDetailsListEntity>> extends BaseAdapter {
    private T data;

    private LayoutInflater layoutInflater;
    private Context context;
    boolean showExpressInfo = false;

    public ItemOrderInnerItemDetailContentAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public ItemOrderInnerItemDetailContentAdapter<T> setData(T data) {
        this.data = data;
        return this;
    }

    @Override
    public int getCount() {
        // The constructor sets no data, so an adapter that never received setData reports zero
        // rows instead of throwing.
        return data == null? 0: data.size();
    }

    @Override
    public T getItem(int position) {
        // Returns the whole list for any position, because the entry is chosen in initializeViews;
        // code expecting a single entry from getItem receives the list.
        return data;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_order_details, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        initializeViews(getItem(position), (ViewHolder) convertView.getTag(),position);
        return convertView;
    }

    private void initializeViews(T goods, ViewHolder holder,int position) {
        // ListView asks only for positions below getCount, which is the list size, so the position
        // stays within the list.
        OrderDetailPage.DataEntity.OrderDetailsListEntity entity = goods.get(position);
        // Each entry must carry a non-null ordermsg, whose fields fill the delivery part of the
        // row.
        OrderDetailPage.DataEntity.OrderDetailsListEntity.OrdermsgEntity ordermsg = entity.ordermsg;
        GlideImageFacade.loadCommonImage(holder.productThumbnail, entity.Img);
        holder.count.setText(String.format("x %d件",entity.Num));
        // No intValue conversion is done here, so %d requires Num and Money to be integral; a
        // floating value throws IllegalFormatConversionException.
        holder.price.setText(String.format("￥%d",entity.Money));
        holder.productName.setText(entity.Name);
        holder.express_info.setVisibility(showExpressInfo? View.VISIBLE:View.GONE);
        holder.orderDeliveryStatus.setText(ordermsg.OrderState);
        holder.address.setText(ordermsg.Address);
        holder.receiverPhone.setText(ordermsg.Mobile);

        holder.userName.setText("收件人: "+ordermsg.Name);
        holder.store_name.setText(ordermsg.StoreName);
    }

    protected class ViewHolder {
        private View rootview;
        TextView count;
        TextView price;
        TextView productName;
        final ImageView productThumbnail;
        RelativeLayout express_info;
        TextView orderDeliveryStatus;
        TextView orderStatusChangedTime;
        TextView userName;
        EditText productCount;
        TextView productBrand;
        TextView address;
        TextView receiverPhone;

        public ViewHolder(View convertView) {
            // store_name is made visible once, when the holder is created, and nothing hides it
            // again, so recycled rows keep it shown. orderStatusChangedTime, productCount and
            // productBrand are looked up but never written.
            store_name = (TextView) convertView.findViewById(R.id.store_name);
            rootview = convertView;
            store_name.setVisibility(View.VISIBLE);
            count = (TextView) convertView.findViewById(R.id.count);
            price = (TextView) convertView.findViewById(R.id.price);
            productName = (TextView) convertView.findViewById(R.id.product_name);
            productThumbnail = (ImageView) convertView.findViewById(R.id.product_thumbnail);
            express_info = (RelativeLayout) convertView.findViewById(R.id.express_info);
            orderDeliveryStatus = (TextView) convertView.findViewById(R.id.order_delivery_status);
            orderStatusChangedTime = (TextView) convertView.findViewById(R.id.order_status_changed_time);
            userName = (TextView) convertView.findViewById(R.id.user_name);
            productCount = (EditText) convertView.findViewById(R.id.product_count);
            productBrand = (TextView) convertView.findViewById(R.id.product_brand);
            address = (TextView) convertView.findViewById(R.id.address);
            receiverPhone = (TextView) convertView.findViewById(R.id.receiver_phone);
        }

        TextView store_name;
    }

    public ItemOrderInnerItemDetailContentAdapter setShowExpressInfo(boolean showExpressInfo) {
        this.showExpressInfo = showExpressInfo;
        return this;
    }
}
