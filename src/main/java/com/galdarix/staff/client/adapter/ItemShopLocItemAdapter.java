/*
 * Shows experience shops with an image, name, contact, phone, address and, when a location is
 * known, the distance from it. The paging base adapter supplies the items through getItem. Callers
 * set the latitude and longitude fields, which initializeViews reads on each bind.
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
import com.galdarix.staff.client.entity.pojo.ExperienceShopItem;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.galdarix.staff.client.util.Utils;

public class ItemShopLocItemAdapter extends PageActiveAdapter<ExperienceShopItem> {

	private LayoutInflater layoutInflater;
	private BaseActivity context;
	/**
	 * Both default to 0.0. Distance is shown only while both are positive, so unset coordinates or
	 * any location with a non-positive value hides it.
	 */
	public double latitude;
	public double longitude;

	public ItemShopLocItemAdapter(BaseActivity context) {
		super(context);
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View view, final ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.item_shop_loc_item, parent,
					false);
			holder = new ViewHolder();
			holder.shopImg = (ImageView) view.findViewById(R.id.shopImg);
			holder.shopName = (TextView) view.findViewById(R.id.shopName);
			holder.contact = (TextView) view.findViewById(R.id.contact);
			holder.contactPhone = (TextView) view.findViewById(R.id.contactPhone);
			holder.shopAddress = (TextView) view.findViewById(R.id.shopAddress);
			holder.distance = (TextView) view.findViewById(R.id.distance);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
			holder.shopImg.setImageBitmap(null);
			holder.shopName.setText(null);
			holder.contact.setText(null);
			holder.contactPhone.setText(null);
			holder.shopAddress.setText(null);
		}
		initializeViews(getItem(position), (ViewHolder) view.getTag());
		// Below API 19 a CardView row gets 7 dp of bottom content padding, converted to pixels by
		// Utils.dip2px.
		if(view instanceof CardView){
			CardView cardView=(CardView)view;
			if(Build.VERSION.SDK_INT<19){
				cardView.setContentPadding(0, 0, 0, Utils.dip2px(getContext(), 7.0F));
				cardView.invalidate();
			}
		}
		return view;
	}

	private void initializeViews(ExperienceShopItem object,
			ViewHolder holder) {
		holder.contact.setText(object.Contact);
		holder.contactPhone.setText(object.ContactMobile);
		holder.shopAddress.setText(object.ContactAddress);
		holder.shopName.setText(object.Name);
		double latitude = this.latitude;
		double longitude = this.longitude;
		if (latitude > 0 && longitude > 0) {
			// The text comes from the item's own getDistance, computed from the stored
			// coordinates.
			String distance = object.getDistance(latitude, longitude);
			holder.distance.setText(distance);
			holder.distance.setVisibility(View.VISIBLE);
		} else {
			holder.distance.setVisibility(View.GONE);
		}
		// Glide loads the image URL into the row with centre cropping, tied to the activity's
		// lifecycle.
		Glide.with(context).load(object.Img).centerCrop().into(
				holder.shopImg);
	}

	protected class ViewHolder {
		private ImageView shopImg;
		private TextView shopName;
		private TextView shopAddress;
		private TextView contact;
		private TextView contactPhone;
		private TextView distance;
	}

	@Override
	public void load() {

	}

	@Override
	public void endLoading() {

	}

}
