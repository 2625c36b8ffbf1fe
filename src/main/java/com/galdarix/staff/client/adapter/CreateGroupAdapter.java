/*
 * Adds a check box to each contacts row, reusing ContactsAdapter.bind() for the heading, name and
 * avatar. All reads and writes of the checked state go through isChecked and setChecked, which
 * pick the activity or checkedUids by the type of context. Each bind detaches the old listener
 * before setting the box, so recycling a row never reports a change for another friend.
 */
package com.galdarix.staff.client.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galdarix.staff.client.entity.FriendsUserInfoEntity;
import com.galdarix.staff.client.ui.CreateOrUpdateGroupActivity;

import org.talleren.baselibrary.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Friends with check boxes for picking group members, grouped by pinyin letter like
 * ContactsAdapter. Inside CreateOrUpdateGroupActivity the checked state is the activity's (shared
 * with the search list) and present members are shown checked and locked; elsewhere the adapter
 * keeps it. Every change is reported to the OnCheckCallBack.
 */
public class CreateGroupAdapter extends ContactsAdapter {
    /**
     * Used only when the context is not a CreateOrUpdateGroupActivity; keyed by uid, so duplicate
     * entries of one friend share one state.
     */
    private final Set<Integer> checkedUids = new HashSet<>();
    private OnCheckCallBack onCheckCallBack;

    public interface OnCheckCallBack {
        void onCheck(FriendsUserInfoEntity entity, boolean isChecked);
    }

    public CreateGroupAdapter(FragmentActivity context, List<FriendsUserInfoEntity> data) {
        super(context, data);
    }

    public void setOnCheckCallBack(OnCheckCallBack onCheckCallBack) {
        this.onCheckCallBack = onCheckCallBack;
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
        final FriendsUserInfoEntity entity = bind(holder, position);

        final CheckBox checkBox = holder.checkbox;
        // Without this, setChecked below on a recycled row would fire the previous friend's
        // listener and store and report a change the user never made.
        checkBox.setOnCheckedChangeListener(null);
        // Locked rows return before any listener is attached, so they never report a change.
        if (isLockedMember(entity.getUid())) {
            checkBox.setChecked(true);
            checkBox.setEnabled(false);
            // Removes the tap handler that an earlier bind may have left on this recycled view.
            convertView.setOnClickListener(null);
            return convertView;
        }
        // Re-enabled because a recycled row may have been a locked member before.
        checkBox.setEnabled(true);
        checkBox.setChecked(isChecked(entity.getUid()));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The callback runs before the new state is stored, so isChecked(uid) still gives
                // the old value while onCheck runs.
                if (onCheckCallBack != null) onCheckCallBack.onCheck(entity, isChecked);
                setChecked(entity.getUid(), isChecked);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row toggles the box, which goes through the listener
                // above.
                checkBox.toggle();
            }
        });
        return convertView;
    }

    private boolean isLockedMember(int uid) {
        if (context instanceof CreateOrUpdateGroupActivity) {
            CreateOrUpdateGroupActivity activity = (CreateOrUpdateGroupActivity) context;
            // A member is locked only in update mode and only when the existing members map
            // contains the uid.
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

    static class ViewHolder extends ContactsAdapter.ViewHolder {
        final CheckBox checkbox;

        ViewHolder(View view) {
            super(view);
            checkbox = (CheckBox) view.findViewById(R.id.checkbox);
        }
    }
}
