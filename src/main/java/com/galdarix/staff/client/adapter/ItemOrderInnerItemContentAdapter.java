/*
 * Binds one goods line for each entry in a list of OrderDetail.Goods: thumbnail, name, quantity
 * and a whole-number price. An express-info section is shown or hidden according to a flag set
 * through setShowExpressInfo. The grouped order adapter uses it as the embedded list in each row
 * and creates a new instance on every bind.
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

import com.galdarix.staff.client.entity.po.OrderDetail;
import com.yao.order.R;
import com.yiw.circledemo.utils.GlideImageFacade;

import java.util.ArrayList;
import java.util.List;

public class ItemOrderInnerItemContentAdapter<T extends OrderDetail.Goods> extends BaseAdapter {
    private List<T> data;

    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Hidden by default. A change reaches rows only when they are next bound, so call
     * notifyDataSetChanged after setShowExpressInfo on a live list.
     */
    boolean showExpressInfo = false;

    public ItemOrderInnerItemContentAdapter(Context context) {
        data = new ArrayList<>();
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference; passing null makes getCount throw, because it calls
     * size directly.
     */
    public ItemOrderInnerItemContentAdapter<T> setData(List<T> data) {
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
            // Inflated without a parent, so the root's layout_ attributes in item_order_details
            // are not applied as layout params.
            convertView = layoutInflater.inflate(R.layout.item_order_details, null);
            convertView.setTag(new ViewHolder(convertView));
        }

        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(T goods, ViewHolder holder) {
        GlideImageFacade.loadCommonImage(holder.productThumbnail, goods.Img);
        holder.productName.setText(goods.Name);
        // %d needs Num to be an integral type such as Integer or Long; a floating value throws
        // IllegalFormatConversionException.
        holder.count.setText(String.format("x %d件",goods.Num));
        // intValue drops any fraction, so 12.9 shows as "￥12", and the boxed Integer satisfies %d.
        holder.price.setText(String.format("￥%d",Integer.valueOf(goods.Money.intValue())));
        holder.express_info.setVisibility(showExpressInfo? View.VISIBLE:View.GONE);
    }

    /**
     * Finds every view of item_order_details, but this adapter writes only count, price,
     * productName, productThumbnail and the visibility of express_info; the other views keep their
     * layout defaults.
     */
    protected class ViewHolder {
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
    }

    public ItemOrderInnerItemContentAdapter setShowExpressInfo(boolean showExpressInfo) {
        this.showExpressInfo = showExpressInfo;
        return this;
    }
}
