/*
 * Shows friends in the order the caller's list already has; nothing here sorts them. One row
 * layout is inflated and reused through a ViewHolder kept in the view's tag. bind() fills a row
 * and shows the heading by comparing this row's letterOf with the previous row's, so headings come
 * out right only when friends of one letter sit next to each other. The SectionIndexer methods use
 * the letter's char code as the section number, not an index into getSections().
 * CreateGroupAdapter reuses bind() and the ViewHolder with its own row layout.
 */
package com.galdarix.staff.client.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdarix.staff.client.entity.FriendsUserInfoEntity;
import com.galdarix.staff.client.pinnerhelper.PinyinLetterHelper;
import com.galdarix.staff.client.ui.PersonalFolderActivity;

import org.talleren.baselibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Friends list sorted by pinyin letter. The first friend of each letter shows the letter above
 * the row (for the side bar, getPositionForSection takes the letter's char code). Tapping a
 * friend opens the friend's card.
 */
public class ContactsAdapter extends BaseAdapter implements SectionIndexer {
    protected final FragmentActivity context;
    /**
     * Held by reference, so getCount and getItem always read the caller's current list.
     */
    protected final List<FriendsUserInfoEntity> data;

    public ContactsAdapter(FragmentActivity context, List<FriendsUserInfoEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public FriendsUserInfoEntity getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is passed in; a recycled view already
        // carries its holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FriendsUserInfoEntity entity = bind(holder, position);
        // Set again on every call because a recycled row may now show a different friend; the
        // final entity pins this row's friend for the click.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, PersonalFolderActivity.class).putExtra("userId", entity.getUid()));
            }
        });
        return convertView;
    }

    /** Shows the friend at position in the row, with the letter heading its group. */
    protected FriendsUserInfoEntity bind(ViewHolder holder, int position) {
        FriendsUserInfoEntity entity = getItem(position);
        String letter = letterOf(entity);
        // For example, with names whose letters are A, B, B, position 0 shows "A", position 1
        // shows "B" and position 2 hides its heading.
        if (position == 0 || !letter.equals(letterOf(getItem(position - 1)))) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(letter);
        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        holder.title.setText(entity.getName());
        Glide.with(context).load(entity.getImg()).placeholder(R.mipmap.ic_avatar_nomal)
                .error(R.mipmap.ic_avatar_nomal).into(holder.img);
        return entity;
    }

    /** Upper-case first pinyin letter of the name, or "#" when it is not A-Z. */
    static String letterOf(FriendsUserInfoEntity entity) {
        String name = entity.getName();
        // A null or empty name skips the pinyin lookup and falls through to "#".
        String letter = name == null || name.length() == 0 ? null : PinyinLetterHelper.getPinyinFirstLetter(name);
        if (letter == null || letter.length() == 0) return "#";
        char c = Character.toUpperCase(letter.charAt(0));
        // For example, a first letter "z" gives "Z", while "1" or any non-Latin character gives
        // "#".
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    @Override
    public Object[] getSections() {
        // Letters are kept in the order they first appear, each only once.
        List<String> sections = new ArrayList<>();
        for (FriendsUserInfoEntity entity : data) {
            String letter = letterOf(entity);
            if (!sections.contains(letter)) sections.add(letter);
        }
        return sections.toArray();
    }

    /** First position whose letter has the char code section, or -1. */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < data.size(); i++) {
            // The section is matched against the char code, so section 66 ('B') finds the first
            // "B" row and 35 finds the first "#" row.
            if (letterOf(data.get(i)).charAt(0) == section) return i;
        }
        return -1;
    }

    /** The char code of the letter at position. */
    @Override
    public int getSectionForPosition(int position) {
        // Position must be in 0..getCount()-1, since getItem reads the list directly.
        return letterOf(getItem(position)).charAt(0);
    }

    static class ViewHolder {
        final TextView catalog;
        final TextView title;
        final ImageView img;

        ViewHolder(View view) {
            catalog = (TextView) view.findViewById(R.id.catalog);
            title = (TextView) view.findViewById(R.id.title);
            img = (ImageView) view.findViewById(R.id.img);
        }
    }
}
