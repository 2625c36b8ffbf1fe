/*
 * Shared state runs from the screen to the worker. prepareForFriendsCircleContent fills the
 * content and images fields, so it has to be called before startPublish. onStartCommand then
 * copies those fields into a new Publishing and clears them. Each Publishing runs its own chain of
 * callbacks: start, then uploadNext once per photo, then postArticle, with failed as the common
 * exit for errors. The pending item lives in the MyApplication temporary cache under the
 * Publishing's key, and it is removed on both the success path and the failure path.
 */
package com.galdarix.staff.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.galdarix.staff.client.api.BaseApi;
import com.galdarix.staff.client.api.SocialApi;
import com.galdarix.staff.client.app.MyApplication;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.chat.ParseToObject;
import com.galdarix.staff.client.chat.SendBroadcast;
import com.galdarix.staff.client.entity.CustomGroupPushEntity;
import com.galdarix.staff.client.entity.socialpojo.CirclePublishFeed;
import com.galdarix.staff.client.ui.FriendCircleActivity;
import com.galdarix.staff.client.ui.PublishFriendsCircleActivity;
import com.galdarix.staff.client.util.Logger;
import com.yiw.circledemo.bean.CircleItem;
import com.yiw.circledemo.bean.User;

import org.json.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Publishes a friend-circle post after its screen has closed. The screen binds, hands over the
 * text and photos (prepareForFriendsCircleContent) and calls startPublish. The post is shown at
 * once as a pending item (MyApplication temporary cache + CONTENT_REFRESH_OBSERVER broadcast);
 * each photo is uploaded (Api/User/PostImg), then the post is sent (Api/User/PostArticle, body =
 * CirclePublishFeed JSON), the pending item is dropped and the friends get the 9014 notice.
 * The service stops itself when a start's post is done or failed (or there was none to send).
 */
public class PublishingCircleService extends Service {
    /**
     * Binding hands back this same service instance, which the screen uses to call
     * prepareForFriendsCircleContent.
     */
    private final PublishingCircleServiceBinder binder = new PublishingCircleServiceBinder();
    private String content;
    private ArrayList<String> images = new ArrayList<>();

    public class PublishingCircleServiceBinder extends Binder {
        public PublishingCircleService getService() {
            return PublishingCircleService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void prepareForFriendsCircleContent(String content, ArrayList<String> images) {
        this.content = content;
        // The list is copied, so later changes to the caller's list do not alter the post; a null
        // list becomes an empty one.
        this.images = images == null ? new ArrayList<String>() : new ArrayList<>(images);
    }

    public static void startPublish(PublishFriendsCircleActivity activity) {
        activity.startService(new Intent(activity, PublishingCircleService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A post goes out when the text is non-null, even if it is empty, or when there is at
        // least one photo. The fields are cleared straight after the hand-off, so a second start
        // without a new prepare call stops instead of posting the same content twice.
        if (content != null || !images.isEmpty()) {
            new Publishing(content, images, startId).start();
            content = null;
            images = new ArrayList<>();
        } else {
            // stopSelf(startId) stops the service only if no later start has arrived, so a post
            // still in progress from another start keeps the service alive.
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /** One post on its way: uploads the photos one after another, then posts the article. */
    private class Publishing {
        private final String text;
        private final List<String> localImages;
        private final List<String> uploadedUrls = new ArrayList<>();
        /**
         * The time-based key names the pending item in the temporary cache; the same key removes
         * that item on success or on failure.
         */
        private final String key = String.valueOf(System.currentTimeMillis());
        private final int uid;
        private final int startId;

        Publishing(String text, List<String> localImages, int startId) {
            this.text = text;
            this.localImages = localImages;
            this.startId = startId;
            this.uid = SharePreferenceUtil.getInstance(PublishingCircleService.this).getId();
        }

        void start() {
            SharePreferenceUtil util = SharePreferenceUtil.getInstance(PublishingCircleService.this);
            CircleItem item = new CircleItem();
            item.setId(key);
            item.setType("2");
            item.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            item.setContent(text);
            // The pending item shows the local file paths as its photos, because no server URLs
            // exist yet.
            if (!localImages.isEmpty()) item.setPhotos(new ArrayList<>(localImages));
            item.setUser(new User(String.valueOf(uid), util.getName(), util.getImg()));
            ((MyApplication) getApplication()).addTemporaryCache(item, key);
            sendBroadcast(new Intent(FriendCircleActivity.CONTENT_REFRESH_OBSERVER));
            uploadNext();
        }

        private void uploadNext() {
            // The next photo's index is the number of URLs collected so far, so photos upload one
            // at a time and in order. With 3 photos, after two successes the size is 2, so
            // localImages.get(2) is sent; after the third the size is 3, which matches, and the
            // article is posted. With no photos the article is posted at once.
            if (uploadedUrls.size() == localImages.size()) {
                postArticle();
                return;
            }
            File file = new File(localImages.get(uploadedUrls.size()));
            SocialApi.getInstance(PublishingCircleService.this).uploadImage(file, new BaseApi.JsonResponseResolverCallback() {
                @Override
                public void onDataSuccess(String result, String data, String message) {
                    try {
                        // If data is not valid JSON or has no "imgurl", the exception ends the
                        // chain through failed; no further photos are uploaded and no article is
                        // posted.
                        uploadedUrls.add(new JSONObject(data).getString("imgurl"));
                        uploadNext();
                    } catch (Exception e) {
                        failed("图片上传失败");
                    }
                }

                @Override
                public void onDataError(int code, String message, String data) {
                    failed(message);
                }

                @Override
                public void onRequestFailure(int code, String message) {
                    failed(message);
                }
            });
        }

        private void postArticle() {
            // An empty URL list is sent as null, so a text-only post carries no photo list.
            String body = CirclePublishFeed.dataToJson(text, uploadedUrls.isEmpty() ? null : uploadedUrls);
            SocialApi.getInstance(PublishingCircleService.this).postArticle(uid, body, new BaseApi.JsonResponseResolverCallback() {
                @Override
                public void onDataSuccess(String result, String data, String message) {
                    ((MyApplication) getApplication()).deleteTemporaryCache(key);
                    // If no notice object is built, the post still counts as published; only the
                    // friends' broadcast is skipped.
                    CustomGroupPushEntity notice = ParseToObject.publishCircle(PublishingCircleService.this, uid);
                    if (notice != null) {
                        SendBroadcast.sendBroadcastUser(PublishingCircleService.this, notice);
                    }
                    // The refresh goes out after the pending item has been removed, so the list no
                    // longer shows the pending entry.
                    sendBroadcast(new Intent(FriendCircleActivity.CONTENT_REFRESH_OBSERVER));
                    stopSelf(startId);
                }

                @Override
                public void onDataError(int code, String message, String data) {
                    failed(message);
                }

                @Override
                public void onRequestFailure(int code, String message) {
                    failed(message);
                }
            });
        }

        /**
         * The message is only logged and nothing is shown to the user. Removing the pending item
         * and broadcasting a refresh take the unsent post off the list before this start's
         * stopSelf runs.
         */
        private void failed(String message) {
            Logger.w(PublishingCircleService.this, "circle post not published: " + message);
            ((MyApplication) getApplication()).deleteTemporaryCache(key);
            sendBroadcast(new Intent(FriendCircleActivity.CONTENT_REFRESH_OBSERVER));
            stopSelf(startId);
        }
    }
}
