/*
 * Shows contact search results in a RecyclerView, one row per FriendsUserInfoEntity with its name
 * and an avatar loaded from the entity's image value through xUtils BitmapUtils. Tapping a row
 * starts ChatActivity with the contact's uid as the "userId" extra. The adapter keeps the caller's
 * list by reference, so setData or changes to that list only appear on screen after the caller
 * calls one of the RecyclerView notify methods.
 */
package com.galdarix.staff.client.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.staff.client.entity.FriendsUserInfoEntity;
import com.galdarix.staff.client.ui.ChatActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import org.talleren.baselibrary.R;

public class SearchContactsAdapter extends RecyclerView.Adapter<SearchContactsAdapter.ViewHolder> {
	private final BitmapUtils bitmapUtils;
	private Activity context;
	private List<FriendsUserInfoEntity> data;

	public SearchContactsAdapter(Activity context,
								List<FriendsUserInfoEntity> data) {
		this.context = context;
		// The same avatar drawable is used while an image loads and when loading fails, so a row
		// never shows an empty image slot.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.mipmap.ic_avatar_nomal);
		bitmapUtils.configDefaultLoadFailedImage(R.mipmap.ic_avatar_nomal);
		this.data=data;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private final Button del;
		private final TextView title;
		private final ImageView img;
		private final TextView catalog;
		public ViewHolder(View itemView) {
			super(itemView);
			this.del=(Button)itemView.findViewById(R.id.del);
			this.title=(TextView)itemView.findViewById(R.id.title);
			this.img=(ImageView)itemView.findViewById(R.id.img);
			this.catalog=(TextView)itemView.findViewById(R.id.catalog);
		}
	}
	@Override
	public SearchContactsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item,parent,false);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	public void setData(List<FriendsUserInfoEntity> data) {
		this.data = data;
	}
	@Override
	public void onBindViewHolder(SearchContactsAdapter.ViewHolder holder, final int position) {
		final FriendsUserInfoEntity entity=data.get(position);
		// The catalog header view in the shared item layout is hidden on every row, so results
		// show no section headers.
		holder.catalog.setVisibility(View.GONE);
		holder.title.setText(entity.getName());
		bitmapUtils.display(holder.img, entity.getImg());
        // A new listener is set on each bind, so a recycled row opens the chat for the entity now
        // bound to it, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onItemClick(v,entity);
            }
        });
	}
	public  void onItemClick(View v,FriendsUserInfoEntity entity){
		context.startActivity(new Intent(context, ChatActivity.class).putExtra("userId",
				entity.getUid()));
	}
	@Override
	public int getItemCount() {
		// The list must not be null: the count, and every get in onBindViewHolder, read it
		// directly.
		return data.size();
	}
}
