/*
 * Shows a group's members as a grid of avatar tiles, each labelled with a remark, a nickname or a
 * name, where tapping a member opens that person's folder page. Two entries with reserved uids are
 * drawn as "+" and "-" tiles instead, which open the group edit screen and the member removal
 * screen with the group id read from the hosting activity. The adapter keeps the list it was given
 * and reads its size and items from it directly, so changes to that list appear after the next
 * refresh.
 */
package com.galdarix.staff.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.staff.client.chat.util.ChatUtils;
import com.galdarix.staff.client.entity.GroupUserInfoEntity;
import com.galdarix.staff.client.ui.CreateOrUpdateGroupActivity;
import com.galdarix.staff.client.ui.DelCrowdMemberActivity;
import com.galdarix.staff.client.ui.GroupInfoActity;
import com.galdarix.staff.client.ui.PersonalFolderActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

import org.talleren.baselibrary.R;

public class GroupMembersAdapter extends ArrayAdapter {

    /**
     * Reserved uids that mark the add and remove tiles; any entity carrying one of these values is
     * drawn as a sign, whatever its name or avatar.
     */
    private int PLUS_SIGN_ID = -121;
    private int SUBTRACTION_SIGN_ID = -122;

    private Context context;
    private List<GroupUserInfoEntity> data;
    private final BitmapUtils bitmapUtils;

    /**
     * The resource id only goes to the superclass, since rows are inflated from item_grid_avatar
     * in getView. Both the loading and the failed placeholders are the default avatar, so a tile
     * shows that avatar while its image loads and also when the load fails.
     */
    public GroupMembersAdapter(Context context, int resource, List<GroupUserInfoEntity> data) {
        super(context, resource, data);
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap
                .ic_avatar_nomal);
        bitmapUtils.configDefaultLoadingImage(R.mipmap
                .ic_avatar_nomal);
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh holder is made on every call but is replaced by the tagged one when a view is
        // recycled, so the views are looked up by id only for newly inflated rows.
        ViewHolder holder = new ViewHolder();
        final GroupUserInfoEntity entity = data.get(position);
        // 因为getView()返回的对象，adapter会自动赋给ListView
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_avatar,
                    null);
            holder.name = (TextView) convertView
                    .findViewById(R.id.name);
            holder.avatarthumbnail = (ImageView) convertView
                    .findViewById(R.id.avatar_thumbnail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The avatar and label are set before the sign checks below, which then override both for
        // the "+" and "-" tiles.
        bitmapUtils.display(holder.avatarthumbnail, entity.getAvatar());
        boolean containsKey = ChatUtils.remarkNameHashMap.containsKey(entity.getUid());
        // Label priority: the remark when a non-empty remark exists for this uid, otherwise a
        // non-empty nickname, otherwise the name.
        if (containsKey && !TextUtils.isEmpty(ChatUtils.remarkNameHashMap.get(entity.getUid()))) {
            holder.name.setText(ChatUtils.remarkNameHashMap.get(entity.getUid()));
        } else if (!TextUtils.isEmpty(entity.getNickName())) {
            holder.name.setText(entity.getNickName());
        } else {
            holder.name.setText(entity.getName());
        }

        // "+"
        if (entity.getUid() == PLUS_SIGN_ID) {
            holder.avatarthumbnail.setImageResource(R.drawable.add_grid);
            holder.name.setText("");
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e("GroupMembersAdapter", "groupId:" + String.valueOf(getGroupId()));
                    context.startActivity(new Intent(context, CreateOrUpdateGroupActivity.class)
                            .putExtra("groupId",getGroupId()));
                }
            });

        } else {
            // Every tile that is not "+" gets this listener, including the "-" tile, whose
            // listener is replaced by the block below. Because a listener is set on each bind, a
            // recycled view does not keep the click action of the entity it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context,
                            PersonalFolderActivity.class).putExtra(
                            "userId", data.get(position).getUid())
                            .putExtra("groupNickName", data.get(position).getNickName()));
                }
            });
        }

        // "-"
        if (entity.getUid() == SUBTRACTION_SIGN_ID) {
            holder.avatarthumbnail.setImageResource(R.drawable.sub_grid);
            holder.name.setText("");
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Log.e("GroupMembersAdapter", "groupId:" + String.valueOf(getGroupId()));
                    context.startActivity(new Intent(context, DelCrowdMemberActivity.class)
                            .putExtra("groupId", getGroupId()));

                }
            });

        }
        return convertView;
    }

    /**
     * Precondition: the adapter must be built with a GroupInfoActity as its context; otherwise
     * this cast throws ClassCastException when a sign tile is tapped.
     */
    private int getGroupId() {
        return ((GroupInfoActity)context).getGroupId();
    }

    class ViewHolder {
        ImageView avatarthumbnail;
        TextView name;
    }

}
