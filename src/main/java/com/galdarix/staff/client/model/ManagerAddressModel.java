/*
 * Keeps receive addresses in two places. The server list and server deletion go through
 * ShoppingAPI. A local xUtils table of ReceiveAddressEntity holds the copies and the isCommon flag
 * that marks the default address. Local reads and writes print any DbException and carry on,
 * except updateDB, which lets it reach the caller. The server and local sides are not linked, so a
 * caller must pair delete with deleteDB to keep them in step.
 */
package com.galdarix.staff.client.model;

import android.content.Context;
import android.util.Log;

import com.galdarix.staff.client.api.ShoppingAPI;
import com.galdarix.staff.client.api.base.RetrofitHelper;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.po.DataWrapper;
import com.galdarix.staff.client.entity.po.MyAddress;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

import retrofit2.Callback;

public class ManagerAddressModel {

    /**
     * Reads the user id from saved preferences at call time.
     */
    public void load(Context context, Callback<DataWrapper<List<MyAddress>>> callback) {
        RetrofitHelper.obtain().create(ShoppingAPI.class)
                .queryAddressAllByUid(
                        SharePreferenceUtil.getInstance(context).getId()).enqueue(callback);
    }

    public void delete(String addressId, Callback<DataWrapper<List<String>>> callback) {
        RetrofitHelper.obtain().create(ShoppingAPI.class).delAddress(addressId).enqueue(callback);
    }

    /**
     * Removes every local row whose receiveAddressId equals addressId; a missing row is not an
     * error.
     */
    public void deleteDB(Context context, String addressId) {
        try {
            EntityDB.getInstance(context).getDbUtils()
                    .delete(ReceiveAddressEntity.class, WhereBuilder.b("receiveAddressId", "=", addressId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, when the query throws.
     */
    public List<ReceiveAddressEntity> loadFromDb(Context context) {
        try {
            return EntityDB.getInstance(context).getDbUtils()
                    .findAll(ReceiveAddressEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Falls back to the first stored row when none is flagged isCommon. It returns null only when
     * the table has no rows or a query fails.
     */
    public static ReceiveAddressEntity loadCommon(Context context) {
        ReceiveAddressEntity first = null;
        try {
            first = (ReceiveAddressEntity) EntityDB.getInstance(context).getDbUtils().findFirst(Selector.from(ReceiveAddressEntity.class).
                    where("isCommon", "=", true));
            if (first == null) {
                first = EntityDB.getInstance(context).getDbUtils()
                        .findFirst(ReceiveAddressEntity.class);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return first;
    }

    public void saveReceiverAddress(Context context, ReceiveAddressEntity entity) {
        try {
            EntityDB.getInstance(context).getDbUtils().saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes entity the only default among dbDataList. The row with the matching receiveAddressId
     * gets isCommon true and every other row gets false, and each update writes only that column.
     * A failed update is printed and the loop continues, so the rows can end up partly updated.
     */
    public void updateDBList(Context context, List<ReceiveAddressEntity> dbDataList, ReceiveAddressEntity entity) {
        for (ReceiveAddressEntity receiveAddressEntity : dbDataList) {
            Log.i(getClass().getName(), "change manager address isCommon" + receiveAddressEntity);
            if (receiveAddressEntity.receiveAddressId == entity.receiveAddressId) {
                receiveAddressEntity.isCommon = true;
            } else {
                receiveAddressEntity.isCommon = false;
            }
            try {
                EntityDB.getInstance(context).getDbUtils().update(receiveAddressEntity, "isCommon");
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Replaces the stored row with entity but keeps the stored isCommon value, so an edit never
     * changes which address is the default. With no stored row, entity is saved as given. A
     * DbException from delete or save propagates, and one thrown by save comes after the old row
     * is already gone.
     */
    public void updateDB(Context context, ReceiveAddressEntity entity) throws DbException {
        DbUtils dbUtils = EntityDB.getInstance(context).getDbUtils();
        ReceiveAddressEntity first = (ReceiveAddressEntity)
                dbUtils.findFirst(Selector.from(ReceiveAddressEntity.class)
                        .where("receiveAddressId", "=", entity.receiveAddressId));
        Log.i(getClass().getName(), "db data:" + first);
        if (first != null) {
            entity.isCommon = first.isCommon;
            dbUtils.delete(first); //  更新时，首先将其删除
            dbUtils.save(entity);
        } else {
            dbUtils.save(entity);
        }

    }
}
