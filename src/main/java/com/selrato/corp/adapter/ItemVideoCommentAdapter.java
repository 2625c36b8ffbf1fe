/*
 * A list adapter for video comments whose row count is fixed at 20 and does not depend on the
 * objects list. getView only inflates or recycles the item_video_comment layout and attaches a
 * ViewHolder, so rows show the layout's default content.
 */
package com.selrato.corp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrato.corp.capp.R;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

public class ItemVideoCommentAdapter<T> extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<T> objects = new ArrayList<>();

    private Context context;

    public ItemVideoCommentAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The count does not depend on objects, and getView never calls getItem, so drawing rows
        // does not touch the empty list.
        return 20;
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
            convertView = layoutInflater.inflate(R.layout.item_video_comment, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        return convertView;
    }

    private void initializeViews(T object, ViewHolder holder) {

    }

    /**
     * Caches the six child views of one row so recycled rows skip the lookups.
     */
    protected class ViewHolder {
        private CircleImageView avatar;
        private EmojiconTextView nickname;
        private TextView createAtTime;
        private TextView commentText;
        private TextView likesCount;
        private TextView commentCount;

        public ViewHolder(View convertView) {
            avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            nickname = (EmojiconTextView) convertView.findViewById(R.id.nickname);
            createAtTime = (TextView) convertView.findViewById(R.id.createAtTime);
            commentText = (TextView) convertView.findViewById(R.id.comment_text);
            likesCount = (TextView) convertView.findViewById(R.id.likes_count);
            commentCount = (TextView) convertView.findViewById(R.id.comment_count);
        }
    }
}
