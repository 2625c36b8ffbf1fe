/*
 * Lists nearby shops in card rows, showing the shop's image, name, contact person, phone and
 * address. Recycled rows are cleared and then rebound from the item, and the image is loaded
 * asynchronously through Glide.
 */
package com.galdarix.staff.client.adapter;

import android.os.Build;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdarix.staff.client.R;
import com.galdarix.staff.client.entity.pojo.LocalNearbyServiceItem;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.galdarix.staff.client.util.Utils;

public class LocalNearbyLocItemAdapter extends PageActiveAdapter<LocalNearbyServiceItem> {
    private LayoutInflater layoutInflater;
    private BaseActivity context;

    public LocalNearbyLocItemAdapter(BaseActivity context) {
        super(context);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void load() {

    }

    @Override
    public void endLoading() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_shop_loc_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.shopImg = (ImageView) convertView.findViewById(R.id.shopImg);
            holder.shopName = (TextView) convertView.findViewById(R.id.shopName);
            holder.contact = (TextView) convertView.findViewById(R.id.contact);
            holder.contactPhone = (TextView) convertView.findViewById(R.id.contactPhone);
            holder.shopAddress = (TextView) convertView.findViewById(R.id.shopAddress);
            convertView.setTag(holder);
        } else {
            // Clearing a recycled row first keeps it from briefly showing the previous shop's
            // image and text while the new values are set.
            ViewHolder vt = (ViewHolder) convertView.getTag();
            vt.shopImg.setImageBitmap(null);
            vt.shopName.setText(null);
            vt.contact.setText(null);
            vt.contactPhone.setText(null);
            vt.shopAddress.setText(null);
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        // Only when the row's root is a CardView running below KitKat does it get a bottom content
        // padding of Utils.dip2px applied to 7, and the card is then redrawn.
        if (convertView instanceof CardView) {
            CardView cardView = (CardView) convertView;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                cardView.setContentPadding(0, 0, 0, Utils.dip2px(getContext(), 7));
                cardView.invalidate();
            }
        }
        return convertView;
    }


    private void initializeViews(LocalNearbyServiceItem object, ViewHolder holder) {
        holder.contact.setText(object.Contact);
        holder.contactPhone.setText(object.ContactMobile);
        holder.shopAddress.setText(object.ContactAddress);
        holder.shopName.setText(object.Name);
        // Glide ties the request to this ImageView, so a new load on a recycled view replaces the
        // one started for the earlier shop.
        Glide.with(context).load(object.Img).centerCrop().into(holder.shopImg);
    }

    /**
     * The fields are filled by getView on first inflation and reused through the view's tag.
     */
    protected class ViewHolder {
        private ImageView shopImg;
        private TextView shopName, contact, contactPhone, shopAddress;

    }
}
