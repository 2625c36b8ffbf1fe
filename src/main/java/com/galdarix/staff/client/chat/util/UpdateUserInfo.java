/*
 * Pushes a user's latest name and image into every local store that already holds that user: the
 * user info table, the recent-chat list and the friends table. Each store is checked on its own,
 * and a store without a record is left alone, so no rows are created. A null user changes nothing.
 */
package com.galdarix.staff.client.chat.util;

import android.content.Context;
import android.util.Log;

import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.FriendsUserInfoEntity;
import com.galdarix.staff.client.entity.pojo.UserInfo;

public class UpdateUserInfo {
    public static void updateUserInfo(Context context, int userId, UserInfo.DataEntity user) {
        EntityDB entityDB = EntityDB.getInstance(context);
        if (user != null) {
            boolean isInfoExist = true;
            boolean isRecentExist = false;
            // A missing user info row means only the other stores are updated.
            if (entityDB.getUserInfo(userId) == null) {
                isInfoExist = false;
            }
            if (entityDB.isRecentInfoHasId(userId)) {
                isRecentExist = true;
            }
            if (isInfoExist) {
                entityDB.updateUserInfo(userId, user.Name,
                        user.Img);
                Log.d(context.getClass().getName(), "update UserInfo");
            }

            // Refreshes the name and avatar shown in the recent-chat list, but only when it has an
            // entry for this id.
            if (isRecentExist) {
                Log.d(context.getClass().getName(), "update RecentInfo");
                entityDB.updateRecentMsgUserInfo(userId, user.Name,
                        user.Img);
            }
            //更新好友表内信息
            FriendsUserInfoEntity friend = entityDB.getFriendsUserInfo(userId);
            // The friend entity is changed in memory and then saved, so only known friends get the
            // new name and image.
            if (friend != null) {
                Log.d(context.getClass().getName(), "update FriendsInfo");
                friend.setName(user.Name);
                friend.setImg(user.Img);
                entityDB.saveOrUpdateFriendsUserInfo(friend);
            }
        }
    }
}
