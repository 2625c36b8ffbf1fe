/*
 * Grid adapter that shows one page of emoji as text cells. An item whose emoji string is "cancel"
 * is drawn as a delete button with no text. Cells are recycled through a ViewHolder that keeps
 * each cell's original background so it can be restored.
 */
package com.galdarix.staff.client.chat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import io.github.rockerhieu.emojicon.EmojiconTextView;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

import org.talleren.baselibrary.R;

public class EmoteAdapter extends BaseAdapter {

    private static final int MAX_NUMBER = 28;
    private int pages;
    private List<Emojicon> datas = new ArrayList<>();
    
    private Context context;
    private String CANCEL = "cancel";

    public EmoteAdapter(Context context, List<Emojicon> datas ,int pages) {
        this.pages = pages;
        // Stores the caller's list itself rather than a copy, so the grid reflects that same list.
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.datas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.datas.get(position);
    }



    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Emojicon emoj = (Emojicon) getItem(position);
        ViewHolder tmpViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.listitem_emote, null);
            tmpViewHolder = new ViewHolder();
            tmpViewHolder.emoj = (EmojiconTextView) convertView
                    .findViewById(R.id.emote_item_iv_image);
            // The inflated background is saved once, when the cell is created, so a recycled cell
            // can be restored after it has shown the delete button.
            tmpViewHolder.defaultBackground = tmpViewHolder.emoj.getBackground();
            convertView.setTag(tmpViewHolder);
        } else {
            tmpViewHolder = (ViewHolder) convertView.getTag();
        }

        // The delete item uses the back-delete drawable and clears its text. Every other emoji
        // resets the saved background, because a recycled cell may still carry the delete
        // drawable.
        if (emoj.getEmoji().equals(CANCEL)){
            tmpViewHolder.emoj.setBackgroundResource(R.drawable.bt_back_del_vector);
            tmpViewHolder.emoj.setText("");
        }else {
            tmpViewHolder.emoj.setBackgroundDrawable(tmpViewHolder.defaultBackground);
            tmpViewHolder.emoj.setText(emoj.getEmoji());
        }

        return convertView;
    }

    class ViewHolder {
        EmojiconTextView emoj;
        Drawable defaultBackground;
    }
}
