/*
 * Lists customer service contacts of any type that implements the data interface, showing each
 * contact's name with an optional shop, a phone number and an avatar. Each row offers two actions:
 * the to_call view opens a chat with the contact's id, and a tap anywhere else on the row opens
 * the phone dialer with the number filled in.
 */
package com.galdarix.staff.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdarix.staff.client.ui.ChatActivity;
import com.galdarix.staff.client.view.CustomerServiceAdapterDataInterface;
import com.yao.order.R;

import java.util.ArrayList;
import java.util.List;

public class ItemCustomerServiceAdapter<T extends CustomerServiceAdapterDataInterface> extends BaseAdapter {
    private Context context;
    private List<T> objects = new ArrayList<>();
    private LayoutInflater layoutInflater;

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller must refresh the
     * adapter before the new items appear.
     */
    public void setObjects(List<T> objects) {
        this.objects = objects;
    }

    public ItemCustomerServiceAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Clears the held list in place, and that list is the same object passed to setObjects, so the
     * caller's list is emptied too.
     */
    public void clear() {
        objects.clear();
        notifyDataSetChanged();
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
        // Views are looked up once for each inflated row and kept in the tag; recycled rows reuse
        // them and only rebind the data.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_customer_service, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(final T object, ViewHolder holder) {
        // For example, the name "Chen" with the shop "North" shows as "Chen  (North)", while an
        // empty or null shop name shows the name alone.
        if (TextUtils.isEmpty(object.getShopName())) {
            holder.customerName.setText(object.getName());
        } else {
            holder.customerName.setText(object.getName() + "  (" + object.getShopName() + ")");
        }
        Glide.with(context).load(object.getImg()).error(R.drawable.ic_customer_service).into(holder.img);

        // Both listeners are set on each bind and capture this position's object, so a recycled
        // row acts on the contact it currently shows.
        holder.toCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ChatActivity.class).putExtra("userId", object.getId()));
            }
        });

        holder.cellphone.setText(object.getCellPhone());
        holder.rootview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_DIAL only fills in the dialer and needs no call permission; the user
                // still has to place the call.
                context.startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel://" + object.getCellPhone())));
            }
        });
    }

    protected class ViewHolder {
        private TextView toCall;
        private TextView customerName;
        private ImageView img;
        TextView cellphone;
        private View rootview;

        public ViewHolder(View rootview) {
            this.toCall = (TextView) rootview.findViewById(R.id.to_call);
            this.customerName = (TextView) rootview.findViewById(R.id.customer_name);
            this.img = (ImageView) rootview.findViewById(R.id.img);
            cellphone = (TextView) rootview.findViewById(R.id.cell_phone);
            this.rootview = rootview;
        }
    }
}
