/*
 * Builds display names and group avatars for chat. Remark (alias) names come either from EntityDB
 * per user and friend, or from a static in-memory map keyed by friend id that callers fill and
 * trim. Building a group avatar runs in a fixed order: combine9BitmapAndPost reads the member
 * avatar URLs from the database, loads the bitmaps, merges them into one image file and uploads
 * it. The upload callback passes the returned URL to updateGroupInfo, which saves it on the server
 * and then in the local group and recent-chat records. If the group is not yet stored locally, it
 * pulls the group list first and retries.
 */
package com.galdarix.staff.client.chat.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.callback.GetAllGroupsInfo;
import com.galdarix.staff.client.entity.UserRemarkListEntity;
import com.galdarix.staff.client.entity.socialpojo.CrowdItem;
import com.galdarix.staff.client.util.Utils;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.talleren.combine9bitmap.BitmapUtil;

public class ChatUtils {
    /**
     * Process-wide cache from friend id (Fuid) to remark name. A later entry with the same Fuid
     * overwrites the earlier one.
     */
    public static HashMap<Integer,String> remarkNameHashMap = new HashMap<>();
    /**
     * Reads the remark that userId set for friend fuid from the database and returns its Name, or
     * "" when no remark row exists.
     */
    public static  String getRemarkName (Context context,int userId ,int fuid){
        UserRemarkListEntity.DataEntity remark = EntityDB.getInstance(context).getUserRemark(userId, fuid);
        if (remark != null){
            return remark.Name;
        }else {
            return "";
        }
    }
    
    /**
     * The remark wins when it is non-empty. With no remark row, getRemarkName gives "" and the
     * nickname is returned.
     */
    public static String mergeRemarkAndNickName(Context context, int userId, int fuid, String nickname){
        String remark = getRemarkName(context, userId, fuid);
        if (TextUtils.isEmpty(remark)){
            return nickname;
        }else {
            return remark;
        }
    }
    
    /**
     * True when the first list is at least as long as the second. For example, sizes 3 and 3 give
     * true, and sizes 2 and 5 give false.
     */
    public static boolean isRemarkFirstLoop(List i , List j) {
        
        return i.size() >= j.size();
    }
    /**
     * Copies each entry's Fuid and Name into the shared map without clearing it, so older entries
     * not in the list stay cached.
     */
    public static void setRemarkNameHashMap(List<UserRemarkListEntity.DataEntity> list){
        for (UserRemarkListEntity.DataEntity dataEntity : list) {
            remarkNameHashMap.put(dataEntity.Fuid,dataEntity.Name);
        }
    }
    /**
     * Returns "" rather than null for a friend with no cached remark.
     */
    public static String getRemarkNameHashMap(int friendsID){
        if (remarkNameHashMap.containsKey(friendsID)){
            return remarkNameHashMap.get(friendsID);
        }
        return "";
    }
    //添加备注至map
    public static void setRemarkNameHashMap(UserRemarkListEntity.DataEntity dataEntity){
            remarkNameHashMap.put(dataEntity.Fuid,dataEntity.Name);
    }
    //删除备注信息
    public static void removeRemarkNameHashMap(int friendID){
        if (remarkNameHashMap.containsKey(friendID))    remarkNameHashMap.remove(friendID);
    }
    
    
    //合并图片并上传
    public static void combine9BitmapAndPost(final Context context, final int groupId, ImageView imageView){
        // Does nothing when the group has no stored members. The image file name is derived from
        // groupId, so each group gets its own file.
        List<DbModel> members = EntityDB
                .getInstance(context)
                .getGroupAllMemberAvatar(groupId);
        final String picName = "group_avatar_" + groupId;
        
        List<String> urls = new ArrayList<String>();
        if (members != null && members.size()>0){
            for (DbModel info: members) {
                String url = info.getString("avatar");
                urls.add(url);
            }
            
            List<Bitmap> bitmaps = Utils.getBitmapFromUrl(context, urls);
            
            // Skips the merge and the upload when none of the avatar URLs produced a bitmap.
            if (bitmaps.size()>0){
                final File file = combine9(context, bitmaps, picName,imageView);
                
                postImage(context, groupId, file);
            }
            
        }
    }
    
    
    /**
     * 获取合并图片File
     * @param context
     * @param bitmap 待合并图片list
     * @param fileName 合并图片保存文件名
     */
    private static File combine9(Context context, List<Bitmap> bitmap, String fileName,ImageView imageView){
        // Returns null only when merging throws IOException. postImage then skips the upload.
        File combineBitmap = null;
        try {
            Utils.getCombine9(context, context.getResources(), fileName, bitmap, imageView);
            combineBitmap = new File(BitmapUtil.getCombine9FilePath(fileName));
            // If the merged file is not at the library's path, the code falls back to
            // <fileName>.png in the app's private files directory.
            if (!combineBitmap.exists()){
                combineBitmap = new File(context.getFilesDir(), fileName+".png");
            }
            return combineBitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    private static void postImage(final Context context, final int groupId, File imgFile){
        if (imgFile != null){
            SocialApi.getInstance(context).uploadImage(imgFile, new BaseApi.JsonResponseResolverCallback() {
                @Override
                public void onDataSuccess(String returnCode, String respMsg, String s2) {
                    try {
                        // The response message is parsed as JSON. The group is updated only when
                        // it carries an "imgurl" field.
                        JSONObject jsonObject = new JSONObject(respMsg);
                        String imgurl = null;
                        if (jsonObject.has("imgurl")){
                            imgurl = jsonObject.getString("imgurl");
                            updateGroupInfo(context, groupId, imgurl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                
                @Override
                public void onDataError(int i, String s1, String s2) {
                    
                }
                
                @Override
                public void onRequestFailure(int i, String s) {
                    
                }
            });
        }
    }
    
    private static void updateGroupInfo(final Context context, final int groupId, final String newImg){
        // The logged-in user's id is needed only when the group must first be pulled from the
        // server.
        final int userId = SharePreferenceUtil.getInstance(context).getId();
        final EntityDB entityDB = EntityDB.getInstance(context);
        final CrowdItem crowdItem = entityDB.getGroupInfo(groupId);
        
        // When the group is missing locally, the code refreshes the full group list and calls
        // itself again only if the group now exists. This means a group that is still absent does
        // not cause repeated pulls.
        if (crowdItem == null){
            SocialApi.getInstance(context).pullAllCrowdList(userId, new GetAllGroupsInfo(entityDB) {
                @Override
                public void onEnd(List<CrowdItem> groupList) {
                    
                    if (entityDB.getGroupInfo(groupId) != null){
                        updateGroupInfo(context, groupId, newImg);
                    }
                }
            });
        }else {
            // An empty URL leaves the server and the local copy untouched.
            if (!TextUtils.isEmpty(newImg)){
                
                SocialApi.getInstance(context).updateCrowd(crowdItem.cid, crowdItem.name,
                        crowdItem.describe, newImg, groupId, new BaseApi.JsonResponseResolverCallback() {
                            @Override
                            public void onDataSuccess(String returnCode, String respMsg, String s) {
                                Log.d(context.getClass().getName(), "后台修改群头像并上传成功");
                                try {
                                    // The local record takes the new image only after the server
                                    // has accepted it, so both stay in step.
                                    crowdItem.img = newImg;
                                    entityDB.saveOrUpdateGroupInfo(crowdItem);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                                // Only an existing recent-chat entry is refreshed with the new
                                // name and image. No entry is created here.
                                if (entityDB.isRecentInfoHasId(groupId)){
                                    entityDB.updateRecentMsgUserInfo(groupId, crowdItem.name,
                                            crowdItem.img);
                                }
                            }
        
                            @Override
                            public void onDataError(int i, String respMsg, String s) {
                                //清除无效群
                                if (i == 0 && respMsg.contains("群不存在")){
                                    // When the server reports error code 0 with a "group does not
                                    // exist" message, the local group data and any recent-chat
                                    // entry for it are removed.
                                    entityDB.deleteGroupData(groupId);
                                    if (entityDB.isRecentInfoHasId(groupId)){
                                        entityDB.deleteRecentlyChat(groupId);
                                    }
                                }
                            }
        
                            @Override
                            public void onRequestFailure(int i, String s) {
        
                            }
                        });
            }
        }
    }
    
    
}
