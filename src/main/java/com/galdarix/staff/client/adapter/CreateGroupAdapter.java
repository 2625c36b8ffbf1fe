package com.galdarix.staff.client.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdarix.staff.client.entity.FriendsUserInfoEntity;
import com.galdarix.staff.client.ui.CreateOrUpdateGroupActivity;

import org.talleren.baselibrary.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Friends with check boxes for picking group members, grouped by pinyin letter like
 * ContactsAdapter. Inside CreateOrUpdateGroupActivity the checked state is the activity's (shared
 * with the search list) and present members are shown checked and locked; elsewhere the adapter
 * keeps it. Every change is reported to the OnCheckCallBack.
 */
public class CreateGroupAdapter extends BaseAdapter implements SectionIndexer {
    private final FragmentActivity context;
    private final List<FriendsUserInfoEntity> data;
    private final Set<Integer> checkedUids = new HashSet<>();
    private OnCheckCallBack onCheckCallBack;

    public interface OnCheckCallBack {
        void onCheck(FriendsUserInfoEntity entity, boolean isChecked);
    }

    public CreateGroupAdapter(FragmentActivity context, List<FriendsUserInfoEntity> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnCheckCallBack(OnCheckCallBack onCheckCallBack) {
        this.onCheckCallBack = onCheckCallBack;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_create_group, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FriendsUserInfoEntity entity = getItem(position);
        String letter = ContactsAdapter.letterOf(entity);
        if (position == 0 || !letter.equals(ContactsAdapter.letterOf(getItem(position - 1)))) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(letter);
        } else {
            holder.catalog.setVisibility(View.GONE);
        }
        holder.title.setText(entity.getName());
        Glide.with(context).load(entity.getImg()).placeholder(R.mipmap.ic_avatar_nomal)
                .error(R.mipmap.ic_avatar_nomal).into(holder.img);

        final CheckBox checkBox = holder.checkbox;
        checkBox.setOnCheckedChangeListener(null);
        if (isLockedMember(entity.getUid())) {
            checkBox.setChecked(true);
            checkBox.setEnabled(false);
            convertView.setOnClickListener(null);
            return convertView;
        }
        checkBox.setEnabled(true);
        checkBox.setChecked(isChecked(entity.getUid()));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (onCheckCallBack != null) onCheckCallBack.onCheck(entity, isChecked);
                setChecked(entity.getUid(), isChecked);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.toggle();
            }
        });
        return convertView;
    }

    private boolean isLockedMember(int uid) {
        if (context instanceof CreateOrUpdateGroupActivity) {
            CreateOrUpdateGroupActivity activity = (CreateOrUpdateGroupActivity) context;
            return activity.getIsUpdateGroup() && activity.getAlreadyHadMembers().containsKey(uid);
        }
        return false;
    }

    private boolean isChecked(int uid) {
        if (context instanceof CreateOrUpdateGroupActivity) {
            return ((CreateOrUpdateGroupActivity) context).getCreateGroupMaps(uid);
        }
        return checkedUids.contains(uid);
    }

    private void setChecked(int uid, boolean checked) {
        if (context instanceof CreateOrUpdateGroupActivity) {
            ((CreateOrUpdateGroupActivity) context).putCreateGroupMaps(uid, checked);
        } else if (checked) {
            checkedUids.add(uid);
        } else {
            checkedUids.remove(uid);
        }
    }

    @Override
    public Object[] getSections() {
        List<String> sections = new ArrayList<>();
        for (FriendsUserInfoEntity entity : data) {
            String letter = ContactsAdapter.letterOf(entity);
            if (!sections.contains(letter)) sections.add(letter);
        }
        return sections.toArray();
    }

    /** First position whose letter has the char code section, or -1. */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < data.size(); i++) {
            if (ContactsAdapter.letterOf(data.get(i)).charAt(0) == section) return i;
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return ContactsAdapter.letterOf(getItem(position)).charAt(0);
    }

    static class ViewHolder {
        final TextView catalog;
        final TextView title;
        final ImageView img;
        final CheckBox checkbox;

        ViewHolder(View view) {
            catalog = (TextView) view.findViewById(R.id.catalog);
            title = (TextView) view.findViewById(R.id.title);
            img = (ImageView) view.findViewById(R.id.img);
            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        }
    }
}
