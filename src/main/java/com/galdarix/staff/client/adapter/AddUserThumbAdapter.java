/*
 * Binds each entry of the caller's list to an avatar image loaded with Glide, which shows the
 * default avatar while the image loads and when it fails. The adapter keeps the list it was given
 * rather than a copy, so the caller must notify the adapter after changing that list.
 */
package com.galdarix.staff.client.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galdarix.staff.client.entity.FriendsUserInfoEntity;
import com.galdarix.staff.client.ui.CreateOrUpdateGroupActivity;

import org.talleren.baselibrary.R;

import java.util.List;

/**
 * Avatars of the friends picked so far, in a horizontal bar above the create-group list. Each
 * item uses the same "imageview" layout the activity measures for the bar width.
 */
public class AddUserThumbAdapter extends RecyclerView.Adapter<AddUserThumbAdapter.ViewHolder> {
    private final CreateOrUpdateGroupActivity context;
    private final List<FriendsUserInfoEntity> data;

    public AddUserThumbAdapter(CreateOrUpdateGroupActivity context, List<FriendsUserInfoEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.imageview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The layout may be neither an ImageView nor contain one with id imageView, which leaves
        // avatar null; such a row is left blank rather than handing null to Glide.
        if (holder.avatar == null) return;
        Glide.with(context).load(data.get(position).getImg()).placeholder(R.mipmap.ic_avatar_nomal)
                .error(R.mipmap.ic_avatar_nomal).into(holder.avatar);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;

        public ViewHolder(View itemView) {
            super(itemView);
            // The inflated root is used directly when it is the ImageView itself; otherwise its
            // child with id imageView is looked up.
            avatar = itemView instanceof ImageView ? (ImageView) itemView
                    : (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}
