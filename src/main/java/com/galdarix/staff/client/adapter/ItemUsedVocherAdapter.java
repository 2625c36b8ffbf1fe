/*
 * Lists voucher cards in a ListView, choosing between two row layouts by each card's usage status.
 * Usable cards get one layout and every other status gets the other. Both layouts are bound
 * through one shared holder type with the same fields. Callers fill the list through setObjects,
 * addObjects and clear, and then refresh the view themselves.
 */
package com.galdarix.staff.client.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.staff.client.entity.pojo.VocherCard;
import com.yao.order.R;

import java.util.ArrayList;
import java.util.List;

public class ItemUsedVocherAdapter<T extends VocherCard> extends BaseAdapter {
    public static final int USED_UNUSABLE = 0;
    public static final int UNUSED = 1;
    public static final int INVISIBLE = 2;
    private List<T> objects = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    public static final String STATUS_0_UNDISTRIBUTE = "未分配";
    public static final String STATUS_1_UNUSABLE = "未生效";
    public static final String STATUS_2_USABLE = "可使用";
    public static final String STATUS_3_USED = "已使用";
    public static final String STATUS_4_EXPIRED = "已作废";

    public ItemUsedVocherAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    /**
     * ListView keeps a separate recycle pool per type, so a convertView handed back always matches
     * the item's type. The count must cover every value that getItemViewType returns.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // usage must not be null, since equals is called on it. Example: the usable status maps to
        // UNUSED (1), the used, voided and not-yet-effective statuses map to USED_UNUSABLE (0),
        // and any other text, including the unassigned status, also falls to 0.
        String usage = getItem(position).getUsage();
        if (usage.equals(STATUS_2_USABLE)) {
            return UNUSED;
        } else if (usage.equals(STATUS_3_USED) || usage.equals(STATUS_4_EXPIRED) || usage.equals(STATUS_1_UNUSABLE)) {
            return USED_UNUSABLE;
        }
        return USED_UNUSABLE;
    }


    /**
     * Inflates only when nothing is recycled, because per-type recycling guarantees that a
     * non-null convertView already has the right layout and holder.
     */
    private View getLayoutView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case USED_UNUSABLE:
                if (convertView == null) {
                    Log.i(getClass().getName(), "used:" + position);
                    convertView = layoutInflater.inflate(R.layout.item_used_vocher, parent, false);
                    convertView.setTag(new ViewHolderUsed(convertView));
                }
                break;
            case UNUSED:
                if (convertView == null) {
                    Log.i(getClass().getName(), "unused:" + position);
                    convertView = layoutInflater.inflate(R.layout.item_unused_vocher, parent, false);
                    convertView.setTag(new ViewHolderUnuse(convertView));
                }
                break;
            default:
                convertView = new View(context);
                break;
        }
        return convertView;
    }

    //getView的启示: 设置多种不同的View, 且样式和复用率高,可以考虑从头复用view---getViewTypeCount
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = getLayoutView(position, convertView, parent);

        initializeViews(position, getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    /**
     * The two branches fill the same fields the same way; the rows differ only in the layout
     * chosen in getLayoutView.
     */
    private void initializeViews(int position, T object, ViewHolder holder) {
        switch (getItemViewType(position)) {
            case USED_UNUSABLE:
                holder.productTitle.setText(object.getSubject());
                holder.time.setText(object.getCreateTime());
                holder.status.setText(object.getUsage());
                holder.voucherCode.setText("卡号:" + object.getNumber());
                holder.property_for_user.setText("专属于: " + object.getUserName());
                break;
            case UNUSED:
                holder.productTitle.setText(object.getSubject());
                holder.time.setText(object.getCreateTime());
                holder.status.setText(object.getUsage());
                holder.voucherCode.setText("卡号:" + object.getNumber());
                holder.property_for_user.setText("专属于: " + object.getUserName());
                break;
        }
    }


    /**
     * Replaces the list reference, so later addObjects and clear calls change the caller's list.
     */
    public void setObjects(List<T> objects) {
        this.objects = objects;
    }

    /**
     * Appends to whatever list was last set, and so fails if that list cannot be modified. None of
     * these three methods notifies the view.
     */
    public void addObjects(List<T> objects) {
        this.objects.addAll(objects);
    }

    public void clear() {
        objects.clear();
    }

    /**
     * Looks up all eight views of a card; only some of them are filled in by initializeViews.
     */
    protected class ViewHolder {
        private LinearLayout card;
        private TextView productTitle;
        private TextView voucherCode;
        private TextView passcode;
        private TextView passwordAreaTip;
        private TextView time;
        private TextView status;
        private TextView property_for_user;

        public ViewHolder(View convertView) {
            card = (LinearLayout) convertView.findViewById(R.id.card);
            productTitle = (TextView) convertView.findViewById(R.id.product_title);
            voucherCode = (TextView) convertView.findViewById(R.id.voucher_code);
            passcode = (TextView) convertView.findViewById(R.id.passcode);
            passwordAreaTip = (TextView) convertView.findViewById(R.id.password_area_tip);
            time = (TextView) convertView.findViewById(R.id.time);
            status = (TextView) convertView.findViewById(R.id.status);
            property_for_user = (TextView) convertView.findViewById(R.id.property_for_user);

        }
    }

    /**
     * The two subclasses add no fields and only mark which layout a holder was built from.
     */
    public class ViewHolderUnuse extends ViewHolder {
        public ViewHolderUnuse(View convertView) {
            super(convertView);
        }
    }

    public class ViewHolderUsed extends ViewHolder {
        public ViewHolderUsed(View convertView) {
            super(convertView);
        }
    }


}
