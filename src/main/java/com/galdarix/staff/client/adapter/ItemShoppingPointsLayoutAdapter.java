/*
 * Binds shopping-points ledger entries into RecyclerView rows. Each row shows a cleaned confirm
 * name, a type label with a signed point count chosen from the entry's type, and the entry's time.
 */
package com.galdarix.staff.client.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.staff.client.entity.ShoppingPointsRunningAccountEntity;

import java.util.ArrayList;
import java.util.List;

import org.talleren.baselibrary.R;

public class ItemShoppingPointsLayoutAdapter extends RecyclerView.Adapter<ItemShoppingPointsLayoutAdapter.ViewHolder> {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<ShoppingPointsRunningAccountEntity> objects = new ArrayList<>();

    /**
     * Keeps the caller's list reference, so changes to it appear once the caller notifies the
     * adapter.
     */
    public ItemShoppingPointsLayoutAdapter(Context context, List<ShoppingPointsRunningAccountEntity> objects) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.objects = objects;
    }

    public ShoppingPointsRunningAccountEntity getItem(int position) {
        return objects.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = layoutInflater.inflate(R.layout.item_shopping_points_layout, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        initializeViews(getItem(position), holder);
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    private void initializeViews(ShoppingPointsRunningAccountEntity object, ViewHolder holder) {
        // Strips every double-quote character and then trims, so "\"abc\" " is shown as abc.
        String msg = object.getConfirmName().replace("\"", "").toString().trim();
        Log.i(getClass().getName(), "msg-->" + msg);

        holder.confirmName.setText(msg);

        // Type 0 is a deduction shown with "-", and type 1 is an award shown with "+". Any other
        // value clears both the type and the count text.
        switch (object.getShoppingPointsType()) {
            case 0:
                holder.shoppingPointsType.setText("活动扣积分");
                holder.shoppingPointsCount.setText("-" + object.getShoppingPointsCount());
                break;
            case 1:
                holder.shoppingPointsType.setText("购物送积分");
                holder.shoppingPointsCount.setText("+" + object.getShoppingPointsCount());
                break;
            default:
                holder.shoppingPointsType.setText("");
                holder.shoppingPointsCount.setText("");
                break;
        }
        holder.time.setText(object.getTime());
    }

    /**
     * Ids are plain positions, so they are not stable when entries are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the four text views of a ledger row so binding does no lookups.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        private TextView confirmName;
        private TextView time;
        private TextView shoppingPointsType;
        private TextView shoppingPointsCount;

        public ViewHolder(View convertView) {
            super(convertView);
            confirmName = (TextView) convertView.findViewById(R.id.confirm_name);
            shoppingPointsType = (TextView) convertView.findViewById(R.id.shopping_points_type);
            time = (TextView) convertView.findViewById(R.id.time);
            shoppingPointsCount = (TextView) convertView
                    .findViewById(R.id.shopping_points_count);
        }
    }

}
