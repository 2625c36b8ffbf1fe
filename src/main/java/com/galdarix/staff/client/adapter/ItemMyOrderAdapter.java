/*
 * Backs the paged list of the user's purchased orders. Each row shows the order number, details,
 * price and date, plus one action button whose text, visibility and target depend on the pay type
 * and payment state strings. Paging is handed to a MyOrderPresenter: load, next and rollback move
 * the page counter, and the presenter delivers each page back through setData. Tapping a row opens
 * the product list for that order. The button opens PaymentActivity, directly or after an
 * offline-payment reminder dialog, or opens the same product list.
 */
package com.galdarix.staff.client.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.staff.client.adapter.base.BaseListViewWithPageAdapter;
import com.galdarix.staff.client.entity.MyPurchasedOrderModel;
import com.galdarix.staff.client.presenter.MyOrderPresenter;
import com.galdarix.staff.client.ui.PaymentActivity;
import com.galdarix.staff.client.ui.ProductListBySpecificOrderActivity;
import com.galdarix.staff.client.ui.base.BaseActionBarActivity;
import com.galdarix.staff.client.view.MyOrderView;
import com.yao.order.R;

import java.util.ArrayList;
import java.util.List;

public class ItemMyOrderAdapter<T extends MyPurchasedOrderModel> extends BaseListViewWithPageAdapter {
    /**
     * setData replaces this list by reference, so clear() empties the list the caller passed in,
     * not a copy.
     */
    private List<T> objects;

    private LayoutInflater layoutInflater;
    private BaseActionBarActivity context;

    /**
     * The activity must also implement MyOrderView, because it is cast for the presenter; any
     * other activity fails here with ClassCastException. The presenter receives the uid before any
     * page is requested.
     */
    public ItemMyOrderAdapter(final BaseActionBarActivity context) {
        objects = new ArrayList<>();
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        presenter = new MyOrderPresenter((MyOrderView) context, this);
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
            // Rows are inflated once and then recycled; the ViewHolder tag keeps the looked-up
            // views for later binds.
            convertView = layoutInflater.inflate(R.layout.item_my_order, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(final T object, ViewHolder holder) {
        holder.commodityName.setText(object.getDetails());
        // Drops one trailing comma, so "A,B," shows as "A,B". For an empty string, lastIndexOf
        // gives -1, which equals length-1, so substring(0, -1) throws; the catch leaves the text
        // set above. A null details value is caught the same way.
        try
        {
            if (object.getDetails().lastIndexOf(",")==object.getDetails().length()-1
                    )
            {
                holder.commodityName.setText(object.getDetails().substring(0, object.getDetails().length() - 1));
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        holder.order_no.setText("订单号 " + object.getOrderNo_());
        holder.price.setText("￥" + object.getMoney());
        holder.purchaseDate.setText(object.getCreateTime());
        // The button is made INVISIBLE, which keeps its space, only when a pay type was chosen and
        // the state is "已付款". Every other combination shows it.
        if (!object.getPayType().equals("未选择") && object.getPayed().equals("已付款"))
        {
            holder.toPay.setVisibility(View.INVISIBLE);
        } else
        {
            // VISIBLE is set on every bind so that a recycled row whose button was GONE for a
            // "已完成" order shows it again.
            holder.toPay.setVisibility(View.VISIBLE);
        }
        // Text follows the same tests as the click handler: offline payment still unpaid shows
        // "待确认", unpaid shows "去付款", paid shows "订单详情", and "已完成" removes the button from the
        // layout.
        if (object.getPayType().equals("线下支付") && object.getPayed().equals("未付款"))
        {
            holder.toPay.setText("待确认");
        } else

        if (object.getPayed().equals("未付款"))
        {
            holder.toPay.setText("去付款");
        } else if (object.getPayed().equals("已付款"))
        {
            holder.toPay.setText("订单详情");
        } else if (object.getPayed().equals("已完成"))
        {
            holder.toPay.setVisibility(View.GONE);
        }
        // A new listener is set on each bind so that it captures this row's order. The offline
        // test must come first, because an offline unpaid order also matches the plain unpaid
        // test. Paid orders open the product list, and any other state does nothing.
        holder.toPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (object.getPayType().equals("线下支付") && object.getPayed().equals("未付款"))
                {
                    // PaymentActivity starts only when the dialog calls back this listener.
                    presenter.showRemindDialogOfOfflinePayment(context, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // money is converted to a double through its string form, so a value
                            // that doesn't parse throws NumberFormatException. The cast picks the
                            // CharSequence putExtra overload for the order number.
                            context.startActivity(new Intent(context, PaymentActivity.class)
                                            .putExtra("orderNumber", (CharSequence) object.getOrderNo_())
                                            .putExtra("totalId", object.getId())
                                            .putExtra("point", object.getPoint())
                                            .putExtra("body", object.getDetails())
                                            .putExtra("money", Double.parseDouble(String.valueOf(object.getMoney())))
                                            .putExtra("Subject", object.getSubject())
                            );
                        }
                    });
                }
                else

                if (object.getPayed().equals("未付款"))
                {
                    context.startActivity(new Intent(context, PaymentActivity.class)
                                    .putExtra("orderNumber", (CharSequence) object.getOrderNo_())
                                    .putExtra("totalId", object.getId())
                                    .putExtra("point", object.getPoint())
                                    .putExtra("body", object.getDetails())
                                    .putExtra("money", Double.parseDouble(String.valueOf(object.getMoney())))
                                    .putExtra("Subject", object.getSubject())
                    );
                } else if (object.getPayed().equals("已付款"))
                {
                    context.startActivity(new Intent(context, ProductListBySpecificOrderActivity.class)
                                    .putExtra("totalId", object.getId())
                    );
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Row taps ignore payment state and always open the product list, passing the order id
        // under "totalId", the same key the paid button uses.
        String orderId = getItem(position).getId();
        context.startActivity(new Intent(context, ProductListBySpecificOrderActivity.class)
                        .putExtra("totalId", orderId)
        );
    }

    int page = 1;
    MyOrderPresenter presenter;

    @Override
    public void load() {
        page = 1;
        presenter.load(page);
    }

    @Override
    public void next() {
        // The page is incremented before the request, so getPage already reports the page being
        // fetched.
        page++;
        presenter.load(page);
    }

    @Override
    public void rollback() {
        // Only steps the counter back and triggers no load, which undoes a next() without
        // refetching.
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
    public void clear() {
        // Resets paging and empties the current list; the list view changes only after it is
        // notified.
        page = 1;
        objects.clear();
    }

    @Override
    public BaseActionBarActivity getBaseActivity() {
        return context;
    }

    protected class ViewHolder {
        private TextView price;
        private TextView order_no;
        private TextView commodityName;
        private final Button toPay;
        private TextView purchaseDate;

        public ViewHolder(View convertView) {
            price = (TextView) convertView.findViewById(R.id.price);
            order_no = (TextView) convertView.findViewById(R.id.order_no);
            commodityName = (TextView) convertView.findViewById(R.id.commodity_name);
            purchaseDate = (TextView) convertView.findViewById(R.id.purchase_date);
            toPay = ((Button) convertView.findViewById(R.id.to_pay));
        }
    }

}
