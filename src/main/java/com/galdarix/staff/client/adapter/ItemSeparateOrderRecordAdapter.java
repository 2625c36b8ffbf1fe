/*
 * Shows the split-order records, one row per split, with the product name, the delivery time and a
 * list of log lines. Each log line shows a creation time and an order state. The log lines are
 * inflated into the row's container each time the row is bound. setData replaces the whole list
 * and redraws.
 */
package com.galdarix.staff.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.staff.client.entity.po.OrderOperationRecord;
import com.yao.order.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 拆单记录
 */
public class ItemSeparateOrderRecordAdapter<T extends OrderOperationRecord.Pomlist> extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<T> data=new ArrayList<>();
    public ItemSeparateOrderRecordAdapter(Context context) {
        this.context = context;
        layoutInflater=LayoutInflater.from(context);
    }

    /**
     * Keeps the given list by reference, and a null list makes getCount throw.
     */
    public void setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return (T) data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView=layoutInflater.inflate(R.layout.item_separated_order_record,parent,false);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position),(ViewHolder)convertView.getTag());
        return convertView;
    }

    private void initializeViews(T object, ViewHolder holder) {
        // Clearing first stops a recycled row from piling up the log lines of earlier records.
        holder.container.removeAllViews();
        holder.product_name.setText(object.getEggName());
        holder.time.setText("配送时间: "+object.getDeliveryTime());
        // One log view is inflated per notice, so this list must be non-null. An empty list leaves
        // only the header fields.
        List<OrderOperationRecord.PointOrderNotice> list = object.getPointNoticeModel();
        for (int i=0;i<list.size();i++){
            View logItem = layoutInflater.inflate(R.layout.item_separated_order_record_log,holder.container,false);
            time = (TextView)logItem.findViewById(R.id.time);
            productname = (TextView)logItem.findViewById(R.id.product_name);
            time.setText(list.get(i).getCreateTime());
            productname.setText(list.get(i).getOrderLogState());
            holder.container.addView(logItem);
        }
    }
    private TextView time;
    private TextView productname;
    private LinearLayout container;
    protected class ViewHolder {
        private TextView product_name;
        private TextView time;
        private ViewGroup container;
        public ViewHolder(View view) {
            product_name = (TextView) view.findViewById(R.id.product_name);
            time = (TextView) view.findViewById(R.id.time);
            container = (ViewGroup) view.findViewById(R.id.container);
        }
    }

}
