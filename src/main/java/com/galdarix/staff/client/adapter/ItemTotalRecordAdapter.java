/*
 * Starts with no rows and shows them only after setData. Each row shows the notice's create time,
 * and its state text with the operator appended when one is set. Rows are recycled through a
 * ViewHolder stored in the view's tag.
 */
package com.galdarix.staff.client.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.staff.client.entity.po.OrderOperationRecord;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.yao.order.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单操作记录: one row per whole-order notice (time and state, with the operator), in the same
 * row layout as the log lines of ItemSeparateOrderRecordAdapter.
 */
public class ItemTotalRecordAdapter<T extends OrderOperationRecord.TotalNotice> extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    private List<T> data = new ArrayList<>();

    public ItemTotalRecordAdapter(BaseActivity context) {
        layoutInflater = LayoutInflater.from(context);
    }

    /** Replaces the rows and redraws; null empties the list. */
    public void setData(List<T> data) {
        // The given list itself is kept, not a copy.
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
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
            convertView = layoutInflater.inflate(R.layout.item_separated_order_record_log, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        T notice = getItem(position);
        holder.time.setText(notice.getCreateTime());
        String state = notice.getTotalLogState();
        if (notice.getOperator() != null && notice.getOperator().length() > 0) {
            // For example, state "Done" and operator "op1" show as "Done  (op1)" with two spaces;
            // a null or empty operator leaves the state as it is.
            state = state + "  (" + notice.getOperator() + ")";
        }
        holder.state.setText(state);
        return convertView;
    }

    protected class ViewHolder {
        private final TextView time;
        private final TextView state;

        public ViewHolder(View view) {
            time = (TextView) view.findViewById(R.id.time);
            // The state text goes into the view with id product_name in the shared log row layout.
            state = (TextView) view.findViewById(R.id.product_name);
        }
    }
}
