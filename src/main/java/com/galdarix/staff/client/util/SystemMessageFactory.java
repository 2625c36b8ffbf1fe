/*
 * Builds welcome and system-notice entities with system defaults and stores them through the
 * shared EntityDB instance. createRecent and createSystemMessage produce fixed welcome entries.
 * SystemMessageBuilder assembles a SystemMsgEntity field by field and can then save or upsert it.
 * Database errors are logged or printed and never thrown, so callers get the entity back whether
 * or not it was stored.
 */
package com.galdarix.staff.client.util;

import android.content.Context;

import com.galdarix.staff.client.app.Constants;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.RecentChatEntity;
import com.galdarix.staff.client.entity.SystemMsgEntity;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;

/**
 * 工厂创建系统消息，接收消息
 */

public class SystemMessageFactory {


    /**
     * Sender id 0 and type SYSTEM_INFO mark this as a system entry; the date is the current epoch
     * milliseconds as a string and the unread count starts at 1. It is saved before being
     * returned.
     */
    public RecentChatEntity createRecent(Context context){
        EntityDB entityDB = EntityDB.getInstance(context);
        RecentChatEntity recent = new RecentChatEntity();
        recent.setSenderId(0);
        recent.setDataType(Constants.SYSTEM_INFO);
        recent.setDate(String.valueOf(System.currentTimeMillis()));
        recent.setMessage("欢迎回到海创汇康");
        recent.setSenderName("海创汇康头条");
        recent.setMessageType("text");
        recent.setNewsCount(1);
        entityDB.saveRecentMsg(recent);
        return recent;
    }


    /**
     * Unlike createRecent, the date here is a "yyyy-MM-dd HH:mm:ss" string from TimeUtil rather
     * than epoch milliseconds.
     */
    public SystemMsgEntity createSystemMessage(Context context) {
        EntityDB entityDB = EntityDB.getInstance(context);
        SystemMsgEntity entity = new SystemMsgEntity();
        entity.setSystemId(0);
        entity.setDate(TimeUtil.getCurrentDate());
        entity.setDataType(Constants.SYSTEM_INFO);
        entity.setTitle("欢迎回到海创汇康");
        entity.setContent("您可以在这里查看我们的产品，以及在我们的社区中与好友互相交流我们的产品，也可以发表您的最近动态，也可以与我们的客服互动，为我们的产品提出意见和建议。");
        try {
            // Rows whose dataType column equals "50" are removed first. Delete and save share one
            // try, so a failed delete also skips the save, and the unsaved entity is still
            // returned.
            entityDB.getDbUtils().delete(SystemMsgEntity.class, WhereBuilder.b("dataType", "=", "50"));
            entityDB.saveSystemInfo(entity);

        } catch (DbException e) {
            Logger.d(e.getMessage());
        }
        return entity;
    }


    /**
     * Setters all change one mutable entity, and getSystemMsgEntity returns that same object, so
     * setters called later also change what was already returned.
     */
    public static class SystemMessageBuilder {
        SystemMsgEntity systemMsgEntity = null;

        public SystemMessageBuilder() {
            systemMsgEntity = new SystemMsgEntity();
        }

        /**
         * Equivalent to the constructor; the entity it makes has no defaults until create() is
         * called.
         */
        public static SystemMessageBuilder init() {
            return new SystemMessageBuilder();
        }

        /**
         * Discards everything set so far and starts a fresh entity with system id 0 and type
         * SYSTEM_INFO, so call it before the setters, not after.
         */
        public SystemMessageBuilder create() {
            systemMsgEntity = new SystemMsgEntity();
            setDefaultId();
            return this;
        }

        private void setDefaultId() {
            systemMsgEntity.setSystemId(0);
            systemMsgEntity.setDataType(Constants.SYSTEM_INFO);

        }

        public SystemMessageBuilder setSystemId(int systemId) {
            systemMsgEntity.setSystemId(systemId);
            return this;
        }

        public SystemMessageBuilder setDataType(int dataType) {
            systemMsgEntity.setDataType(dataType);
            return this;
        }


        /**
         * 消息id和对象Id相同
         *
         * @param id
         * @return
         */
        public SystemMessageBuilder setId(int id) {
            // Writes the same field as setSystemId, so whichever is called last wins.
            systemMsgEntity.setSystemId(id);
            return this;
        }

        public SystemMessageBuilder setImg(String img) {
            systemMsgEntity.img = img;
            return this;
        }

        public SystemMessageBuilder setDate(String date) {
            systemMsgEntity.setDate(date);
            return this;
        }

        public SystemMsgEntity getSystemMsgEntity() {
            return systemMsgEntity;
        }


        public SystemMessageBuilder setTitle(String title) {
            systemMsgEntity.setTitle(title);
            return this;
        }

        public SystemMessageBuilder setContent(String content) {
            systemMsgEntity.setContent(content);
            return this;
        }

        /**
         * Inserts or updates via EntityDB, whereas saveFor only inserts; either way failures are
         * printed and the builder is returned for chaining.
         */
        public SystemMessageBuilder saveOrUpdateFor(Context context) {
            EntityDB entityDB = EntityDB.getInstance(context);
            try {
                entityDB.saveOrUpdateSystemInfo(systemMsgEntity);
            } catch (DbException e) {
                e.printStackTrace();
            }
            return this;
        }

        public SystemMessageBuilder saveFor(Context context) {
            EntityDB entityDB = EntityDB.getInstance(context);
            try {
                entityDB.saveSystemInfo(systemMsgEntity);
            } catch (DbException e) {
                e.printStackTrace();
            }

            return this;
        }

    }


}
