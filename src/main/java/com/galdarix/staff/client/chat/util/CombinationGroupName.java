/*
 * Builds a group chat name by joining member names with "、". Adding stops once the text reaches 12
 * characters, and the final separator is then dropped. One overload reads the group's members
 * (excluding the local user) from EntityDB; the other takes a friend list directly.
 */
package com.galdarix.staff.client.chat.util;

import android.content.Context;

import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.FriendsUserInfoEntity;
import com.galdarix.staff.client.entity.GroupUserInfoEntity;

import java.util.List;

/**
 * 组合群聊名称
 */

public class CombinationGroupName {
    
    public static String getGroupName(Context context, int id) {
        String combinationName = "";
        EntityDB entityDB = EntityDB.getInstance(context);
        List<GroupUserInfoEntity> infoEntities = entityDB.getAllGroupUserInfoNoLocalUser(id);
        if (infoEntities != null) {
            for (GroupUserInfoEntity info : infoEntities) {
                // Names are added while the length is below 12, so the last name added can push it
                // past 12. With Ann, Bob, Carl and Dora, the lengths run 4, 8 and then 13, so the
                // loop stops and "Ann、Bob、Carl" remains after trimming.
                if (combinationName.length() < 12) {
                    String name = info.getName() + "、";
                    combinationName = combinationName + name;
                } else {
                    break;
                }
            }
            // Removes the trailing "、" left by the last name that was appended.
            if (combinationName.length() > 2) {
                combinationName = combinationName.substring(0, combinationName.length() - 1);
            }
        }
        return combinationName;
    }
    
    /**
     * Same joining and trimming rules as the database overload, applied to the given friends in
     * list order.
     */
    public static String getGroupName(List<FriendsUserInfoEntity> infoEntities) {
        String combinationName = "";
        if (infoEntities != null) {
            for (FriendsUserInfoEntity info : infoEntities) {
                if (combinationName.length() < 12) {
                    String name = info.getName() + "、";
                    combinationName = combinationName + name;
                } else {
                    break;
                }
            }
            if (combinationName.length() > 2) {
                combinationName = combinationName.substring(0, combinationName.length() - 1);
            }
        }
        return combinationName;
    }
}
