package com.galdarix.staff.client.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.IntentActionConstants;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.callback.GetAllGroupMembers;
import com.galdarix.staff.client.chat.util.ChatUtils;
import com.galdarix.staff.client.entity.CombineGroupAvatar;
import com.galdarix.staff.client.entity.GroupUserInfoEntity;
import com.galdarix.staff.client.entity.RecentChatEntity;
import com.galdarix.staff.client.ui.ChatActivity;
import com.galdarix.staff.client.ui.GroupChatActivity;
import com.galdarix.staff.client.ui.base.BaseActivity;
import com.galdarix.staff.client.util.Logger;
import com.galdarix.staff.client.util.TimeUtil;
import com.galdarix.staff.client.util.Utils;
import com.selrato.corp.consts.CommonConstants;
import com.yiw.circledemo.utils.GlideImageFacade;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.talleren.baselibrary.R;
import org.talleren.combine9bitmap.BitmapUtil;

/**
 * Adapter for the recent-chat list. It changes the caller's list in place: inject() may insert at
 * the front and deletions remove from it, so the caller sees the same changes.
 */
public class RecentMsgViewAdapter extends RecyclerView.Adapter<RecentMsgViewAdapter.ViewHolder> {
    public static final int ICON_ASSIST_NEWS=R.drawable.icon_assist_news;
    public static final int ICON_ASSIST_KNOWLEDGE=R.drawable.icon_assist_knowledge;
    public static final int ICON_ASSIST_ONLINE=R.drawable.icon_assist_online;

    private    List<RecentChatEntity> lists;
    private BaseActivity context;
    private final EntityDB entityDB;
    private final MyApplication application;
    /**
     * The context must be a BaseActivity and its application a MyApplication, or the casts throw
     * ClassCastException. inject() runs last because it needs both entityDB and lists.
     */
    public RecentMsgViewAdapter(Activity context, List<RecentChatEntity> lists) {
        this.context = (BaseActivity) context;
        this.lists = lists;
        this.application=(MyApplication)context.getApplicationContext();
        this.entityDB= EntityDB.getInstance(context);
        inject();
    }

    /**
     * Adds the system-info entry at index 0 only when the database reports none. List.contains
     * uses RecentChatEntity.equals, so whether a second insert is skipped depends on that equals.
     */
    public void inject(){
            if(!entityDB.isRecentInfoHasSystemInfo()) {
                RecentChatEntity entity = new RecentChatEntity(50, 0, context.getResources().getString(R.string.system_infos_title),
                        "", "[最近消息]", "", "text", 0);
                if (!lists.contains(entity))
                    lists.add(0, entity);
            }

    }

    @Override
    public RecentMsgViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recent_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecentMsgViewAdapter.ViewHolder holder, int position) {
        // Exceptions thrown while binding are only printed, so a failing row keeps whatever the
        // recycled holder last showed instead of crashing the list.
        try {
            setView(position, holder);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return lists.size();
    }
    /**
     * Removes the row from the in-memory list only; the database is not touched here.
     */
    public void deleteItem(int position){
        lists.remove(position);
        notifyItemRemoved(position);
    }
    private void setView(int position, final ViewHolder holder) {
        final RecentChatEntity entity = lists.get(position);
        // getMessageType() must not be null, since equals is called on it.
        if (entity.getMessageType().equals("image")) {
            holder.lastchatmsg.setText("[图片]");
        } else if (entity.getMessageType().equals("voice")) {
            holder.lastchatmsg.setText("[语音]");
        } else
            holder.lastchatmsg.setText(entity.getMessage());
        if(entity.getSenderId()==0&&entity.getDataType()==Constants.SYSTEM_INFO)
            holder.sendername.setText(context.getResources().getString(R.string.system_infos_title));
        else
            holder.sendername.setText(entity.getSenderName());
        // Holders are recycled, so the delete bar is closed on every bind in case an earlier row
        // left it open.
        holder.toDelete.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(entity.getDate())){
            String loveTime= TimeUtil.convertTimeToLoveTime(entity.getDate());
            holder.sendtime.setText(loveTime);
        }
        // A count of zero or less hides the unread badge.
        if (entity.getNewsCount() <= 0) {
            holder.newmsg.setVisibility(View.GONE);
        } else {
            holder.newmsg.setVisibility(View.VISIBLE);
            holder.newmsg.setText(String.valueOf(entity.getNewsCount()));
        }
        // Data type 50 rows use bundled icons chosen by sender id (0, -49, -48) and hide their
        // time.
        if(entity.getDataType()==Constants.SYSTEM_INFO){
            if(entity.getSenderId()==0){
                Glide.with(context).load(ICON_ASSIST_NEWS).into(holder.avatarthumbnail);
            }else  if(entity.getSenderId()==Constants.HEALTHY_KNOWLEDGE_ID){
                Glide.with(context).load(ICON_ASSIST_KNOWLEDGE).into(holder.avatarthumbnail);
            }
            else  if(entity.getSenderId()==Constants.ASSISTS_ONLINE_ID){
                Glide.with(context).load(ICON_ASSIST_ONLINE).into(holder.avatarthumbnail);
            }
            holder.sendtime.setVisibility(View.INVISIBLE);
        }else{
            // A group with no avatar URL gets an image combined from its members' avatars.
            if(entityDB.isGroupId(entity.getSenderId())){
                if(TextUtils.isEmpty(entity.getAvatar())){
                      ChatUtils.combine9BitmapAndPost(context,entity.getSenderId(),holder.avatarthumbnail);
                }else
                    GlideImageFacade.loadAvatar(holder.avatarthumbnail,entity.getAvatar());
            }else{
                if(!TextUtils.isEmpty(entity.getAvatar())) {
                    Log.i("HAIER_ASSIST","显示");
                    GlideImageFacade.loadAvatar(holder.avatarthumbnail, entity.getAvatar());
                }
            }
        }
        Logger.i(String.valueOf(entity.getSenderId())+"  "+String.valueOf(0));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity is the one captured when this row was bound.
                if (entity.getDataType() == Constants.SYSTEM_INFO) {
                    if (entity.getSenderId() == 0) {
                        Logger.w(context, "insert into system info list");
                        ARouter.getInstance().build("/web/standalone")
                                .withString("url", CommonConstants.QAppApiGateway.todayRecommend())
                                .navigation();
                        // The unread count is cleared both in the database and on the in-memory
                        // entity, then the list redraws so the badge disappears.
                        entityDB.cleanNewsCount(0);
                        entity.setNewsCount(0);
                        notifyDataSetChanged();
                    } else if (entity.getSenderId() == Constants.HEALTHY_KNOWLEDGE_ID) {
                        Logger.w(context, "insert into healthy info list");
                        context.startActivity(new Intent().setClassName(context, IntentActionConstants.ACTION_FRAGMENTS_SHELL).putExtra("menuId", 4000));
                    } else if (entity.getSenderId() == Constants.ASSISTS_ONLINE_ID) {
                        Logger.w(context, "insert into assist online list");
                        context.startActivity(new Intent().setClassName(context, IntentActionConstants.ACTION_FRAGMENTS_SHELL).putExtra("menuId", 7000));
                    }
                } else
                if (entity.getDataType() == Constants.P2P_CHAT_MSG) {
                    context.startActivity(new Intent(context, ChatActivity.class).putExtra("userId", entity.getSenderId()));
                } else if (entity.getDataType() == Constants.GROUP_CHAT_MSG) {
                    context.startActivity(new Intent(context, GroupChatActivity.class).putExtra("groupId", entity.getSenderId()));
                }
           }
           });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only sender ids other than 0 can show the delete bar. Returning true consumes
                // the long press, so a click is not fired as well.
                if(!holder.toDelete.isShown())
                  if(entity.getSenderId()!=0)// 0为系统通知,长按不需要删除
                    holder.toDelete.setVisibility(View.VISIBLE);
                return true;
            }
        });
        //删除
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recent entry is removed from the database first, then the message history,
                // then the in-memory row.
                entityDB.deleteRecentlyChat(entity.getSenderId());
                deleteChatMsg(entity.getSenderId());
                lists.remove(position);
                notifyDataSetChanged();
                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
            }
        });
        holder.cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.toDelete.isShown())
                  holder.toDelete.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Friends are checked first, so an id that is both a friend and a group only has its
     * one-to-one messages deleted.
     */
    private void deleteChatMsg(int senderId) {
        if(entityDB.isHasFriends(senderId))
           entityDB.deleteP2PChatMsg(senderId);
        else  if(entityDB.isGroupId(senderId))
            entityDB.deleteGroupChatMsg(senderId);
    }

    /**
     * Uses locally stored members when there are any. Otherwise it fetches them from the server
     * and combines in the callback, but only when at least one bitmap was loaded.
     */
    private void getCombine9Second(int groupId, final String avatarname, final ImageView view) {
        List<GroupUserInfoEntity> list = entityDB.getAllGroupUserInfo(groupId);
        if(list.size()>0){
            List<String> imgs = new ArrayList<String>();
            for (GroupUserInfoEntity groupUserInfoEntity : list) {
                    imgs.add(groupUserInfoEntity.getAvatar());
            }
            List<Bitmap> bitmaps = Utils.getBitmapFromUrl(context,imgs);
            Logger.i(context == null?"context null":"context not null");
            combine9(bitmaps,avatarname,view);

        }else {
            SocialApi.getInstance(context).pullCrowdUserListByGid(groupId,
                    new GetAllGroupMembers(entityDB,groupId){
                        @Override
                        public void onEnd(List<GroupUserInfoEntity> data) {
                            List<String> imgs = new ArrayList<String>();
                            for (GroupUserInfoEntity groupUserInfoEntity :data) {
                                    imgs.add(groupUserInfoEntity.getAvatar());
                            }
                            List<Bitmap> bitmaps = Utils.getBitmapFromUrl(context,imgs);
                            Logger.i(context == null?"context null":"context not null");
                            if(bitmaps.size()>0)
                              combine9(bitmaps,avatarname,view);
                        }
                    });
        }
    }

    /**
     * Combines the bitmaps, then records the image file path for the current user id, then
     * recycles the sources, which must not be used afterwards. On IOException nothing is recorded
     * and no bitmap is recycled.
     */
    private void combine9(List<Bitmap> bitmaps,String name,ImageView view) {
        try {
            Utils.getCombine9(context,context.getResources(),name,bitmaps,view);
            entityDB.saveCombineGroupAvatar(SharePreferenceUtil.getInstance(context).getId(),name, BitmapUtil.getCombine9FilePath(name),true);
            for (Bitmap bitmap : bitmaps) {
                if(bitmap!=null&&!bitmap.isRecycled()){
                    bitmap.recycle();
                    System.gc();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The cache key is "group_avatar_" plus the group id, so group 12 gives "group_avatar_12", and
     * it is looked up per user id. If a cached record's file cannot be drawn, the image is
     * combined again.
     */
    private void getCombine9First(int groupId, ImageView view) {
        String temp_name="group_avatar_"+String.valueOf(groupId);
        CombineGroupAvatar  combineGroupAvatar=entityDB.getCombineGroupAvatar(SharePreferenceUtil.getInstance(context).getId(),temp_name);
        if(combineGroupAvatar==null){
             Logger.i("from combine：" + temp_name);
             getCombine9Second(groupId, temp_name, view);
        }else {
            Logger.i("from local:"+temp_name);
            Drawable draw =BitmapUtil.getScaleDraw(combineGroupAvatar.getAvatarFilePath(),context);
            if(draw!=null)
              view.setImageDrawable(draw);
            else{
                Logger.i("from combine：" + temp_name);
                getCombine9Second(groupId, temp_name, view);
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView newmsg, sendtime, lastchatmsg, sendername;
        private ImageView avatarthumbnail;
        private LinearLayout toDelete;
        private Button cancle,delete;

        public ViewHolder(View itemView) {
            super(itemView);
            newmsg = (TextView) itemView.findViewById(R.id.new_msg);
            sendtime = (TextView) itemView.findViewById(R.id.send_time);
            lastchatmsg = (TextView) itemView.findViewById(R.id.last_chat_msg);
            sendername = (TextView) itemView.findViewById(R.id.sender_name);
            avatarthumbnail = (ImageView) itemView.findViewById(R.id.avatar_thumbnail);
            toDelete=(LinearLayout) itemView.findViewById(R.id.to_delete);
            cancle=(Button)itemView.findViewById(R.id.cancle);
            delete=(Button)itemView.findViewById(R.id.delete);

        }
    }
}
