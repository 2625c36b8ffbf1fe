/*
 * Lists live rooms in an AdapterView, inflating item_live_index rows that show each room's cover
 * image, user name and title. Rows are reused through a ViewHolder stored in the view's tag, and
 * setObjects swaps the whole list and refreshes.
 */
package com.selrato.corp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrato.corp.entity.LiveListResponse;

import java.util.ArrayList;
import java.util.List;

import net.ossrs.yasea.demo.R;

public class ItemLiveIndexAdapter<T extends LiveListResponse.LiveRoomEntity> extends BaseAdapter {

    private List<T> objects = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;

    public ItemLiveIndexAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }


    /**
     * The list must not be null, since getCount reads its size; the caller's reference is kept,
     * not a copy.
     */
    public void setObjects(List<T> objects) {
        this.objects = objects;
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
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is inflated and attached only for a fresh row; recycled rows reuse the holder
        // from their tag, so every field is rebound below.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_live_index, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }

        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(T object, ViewHolder holder) {

        Glide.with(context)
                .load(object.img)
                .into(holder.cover);

        holder.djNickname.setText(object.username);
        holder.itemLiveIndex.setText(object.title);
    }

    protected class ViewHolder {
        private ImageView cover;
        private TextView itemLiveIndex;
        private TextView djNickname;

        public ViewHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.cover);
            itemLiveIndex = (TextView) view.findViewById(R.id.item_live_index);
            djNickname = (TextView) view.findViewById(R.id.dj_nickname);
        }
    }
}
