/*
 * Shows the friend requests addressed to the current user, one page at a time, and lets the user
 * accept or refuse the ones still pending. Paging comes from the base class: load fetches the
 * requests for the current page and appends the parsed list. Accepting or refusing calls the
 * social API, and on success the request's state changes in memory, the change is broadcast as
 * JSON, and the list is refreshed. Accepting also stores the new friend and a greeting message in
 * the local database. The hosting context must be a FriendRequestActivity, because the current uid
 * is read from it.
 */
package com.galdarix.staff.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.HttpPort;
import com.galdarix.staff.client.callback.GetUserInfo;
import com.galdarix.staff.client.chat.SendBroadcast;
import com.galdarix.staff.client.entity.AddFriendRequestOrRespond;
import com.galdarix.staff.client.entity.FriendsUserInfoEntity;
import com.galdarix.staff.client.entity.pojo.UserInfo;
import com.galdarix.staff.client.entity.socialpojo.FriendRequest;
import com.galdarix.staff.client.pinnerhelper.PinyinLetterHelper;
import com.galdarix.staff.client.ui.FriendRequestActivity;

import java.util.List;

import org.talleren.baselibrary.R;

public class ItemFriendRequestAdapter extends PageActiveBaseAdapter<FriendRequest> {
    private Context context;
    private LayoutInflater layoutInflater;

    public ItemFriendRequestAdapter(Activity context) {
        super(context);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_friend_request, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        initializeViews(getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    /**
     * The item is stored in the holder so that a server reply arriving later can tell whether the
     * row still shows this request.
     */
    private void initializeViews(final FriendRequest object, final ViewHolder holder, int position) {
        holder.requestUser.setText(object.Name);
        holder.item = object;
        // Only the pending state "申请" shows the two buttons and sets their listeners. The three
        // answered states hide the buttons and show a fixed label instead, and a state that
        // matches no case changes none of the three views.
        switch (object.state) {
            case "同意":
                holder.accept.setVisibility(View.INVISIBLE);
                holder.refuse.setVisibility(View.INVISIBLE);
                holder.operated.setVisibility(View.VISIBLE);
                holder.operated.setText("对方同意");
                break;

            case "成功":
                holder.accept.setVisibility(View.INVISIBLE);
                holder.refuse.setVisibility(View.INVISIBLE);
                holder.operated.setVisibility(View.VISIBLE);
                holder.operated.setText("已同意");
                break;
            case "拒绝":
                holder.accept.setVisibility(View.INVISIBLE);
                holder.refuse.setVisibility(View.INVISIBLE);
                holder.operated.setVisibility(View.VISIBLE);
                holder.operated.setText("已拒绝");
                break;

            case "申请":
                holder.accept.setVisibility(View.VISIBLE);
                holder.refuse.setVisibility(View.VISIBLE);
                holder.operated.setVisibility(View.INVISIBLE);
                holder.operated.setText("");
                holder.accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The state changes locally and the broadcast is sent only once the
                        // server confirms. Otherwise the callback shows a toast.
                        requestAccept(object.fuid, object.uid, 0, holder);
                    }
                });
                holder.refuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestDecline(object.fuid, object.uid, 0, holder);
                    }
                });
                break;
        }
    }

    //同意请求，peerUid表示对方的uid
    public void requestAccept(final int peerUid, int uid, int status, final ViewHolder holder) {
        // The item is taken from the holder before the request is sent, so the callback updates
        // the request that was tapped even if the row is rebound to another one in the meantime.
        final FriendRequest object = holder.item;
        SocialApi.getInstance(context).agreeToBeFriend(peerUid, uid, status, new BaseApi.JsonResponseResolverCallback() {
            @Override
            public void onDataSuccess(String data, String message, String extra) {
                answered(holder, object, "已同意", "同意");
                toSaveInfo(peerUid);
            }

            // On a server error the server's own message is shown, and on a network failure a
            // fixed message is shown; in both cases the request's state and the row stay
            // unchanged.
            @Override
            public void onDataError(int code, String message, String extra) {
                Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestFailure(int code, String message) {
                Toast.makeText(context,"网络原因，操作不成功",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The server took the answer: the row, if it still shows that request, says so, and the
     * request's new state is broadcast.
     */
    private void answered(ViewHolder holder, FriendRequest object, String shown, String state) {
        // The check compares by identity: if the row was recycled for another request while the
        // call was pending, its views are left alone, and only the data change and the refresh
        // below reflect the answer.
        if (holder.item == object) {
            holder.operated.setText(shown);
            holder.accept.setVisibility(View.INVISIBLE);
            holder.refuse.setVisibility(View.INVISIBLE);
        }
        if (object != null) {
            object.state = state;
            toSendUdpMsg(object);
            notifyDataSetChanged();
        }
    }

    /**
     * Follows the same flow as requestAccept, except that nothing is saved locally when the call
     * succeeds.
     */
    public void requestDecline(int peerUid, int uid, int status, final ViewHolder holder) {
        final FriendRequest object = holder.item;
        SocialApi.getInstance(context).refuseToBeFriend(peerUid, uid, status, new BaseApi.JsonResponseResolverCallback() {
            @Override
            public void onDataSuccess(String data, String message, String extra) {
                answered(holder, object, "已拒绝", "拒绝");
            }

            @Override
            public void onDataError(int code, String message, String extra) {
                Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRequestFailure(int code, String message) {
                Toast.makeText(context,"网络原因，操作不成功",Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void toMyRequests() {
        SocialApi instance = SocialApi.getInstance(context);
        // Fetches the requests for the current uid and page. Errors and failures are ignored, so
        // the list simply stays as it is.
        instance.applyToMe(getUid(), getPage(), new BaseApi.JsonResponseResolverCallback() {
            @Override
            public void onDataSuccess(String data, String message, String extra) {
                List<FriendRequest> list = FriendRequest.arrayFriendRequestFromData(data);
                simpleAppendDataHandling(list);
            }

            @Override
            public void onDataError(int code, String message, String extra) {

            }

            @Override
            public void onRequestFailure(int code, String message) {
            }
        });
    }

    /**
     * Throws ClassCastException if the adapter was built with any other activity; both paging and
     * the broadcast depend on this uid.
     */
    private int getUid() {
        return ((FriendRequestActivity) context).getUid();
    }

    @Override
    public void load() {
        toMyRequests();
    }

    @Override
    public void endLoading() {

    }

    static class ViewHolder {
        TextView requestUser, operated;
        Button refuse, accept;
        FriendRequest item;

        ViewHolder(View rootView) {
            this.requestUser = (TextView) rootView.findViewById(R.id.request_user);
            this.operated = (TextView) rootView.findViewById(R.id.operated);
            this.refuse = (Button) rootView.findViewById(R.id.refuse);
            this.accept = (Button) rootView.findViewById(R.id.accept);
        }
    }

    private void toSaveInfo(final int uid) {
        new HttpPort(context).getUserInfo(uid, new GetUserInfo() {
            @Override
            public void onEnd(UserInfo result) {
                // With a null result, neither the friend nor the greeting message is saved.
                if (null == result) return;
                UserInfo.DataEntity dataEntity = result.data;

                // The friend entry is saved first. A greeting stating that the two are now friends
                // is then added to the recent messages under the same uid, stamped with the
                // current time in milliseconds as a decimal string.
                String sortKey = PinyinLetterHelper.getPinyinFirstLetter(dataEntity.getName());

                FriendsUserInfoEntity friendsUserInfo = new FriendsUserInfoEntity(uid,
                        dataEntity.getName(), dataEntity.getImg(), sortKey);

                EntityDB entityDB = EntityDB.getInstance(context);
                entityDB.saveOrUpdateFriendsUserInfo(friendsUserInfo);

                String msg = "您与" + dataEntity.getName() + "已经成为好友，现在你们可以聊天了。";
                String timestamp = String.valueOf(System.currentTimeMillis());

                EntityDB.getInstance(context).saveRecentMsg(2, uid, dataEntity.getName(), dataEntity
                        .getImg(), msg, timestamp, "text", 0);

            }
        });
    }
    private void toSendUdpMsg(FriendRequest friendRequest) {

        // The whole request, with its updated state, is serialized to JSON so the answer and the
        // request details travel together. It is wrapped with the current user's uid and the
        // request's cuid before being broadcast.
        String json = new Gson().toJson(friendRequest);

        AddFriendRequestOrRespond data = new AddFriendRequestOrRespond(8002, getUid(), friendRequest.cuid, json);

        if (data != null) {
            SendBroadcast.sendBroadcastUser(context, data);
        }
    }
}
