/*
 * Walks the group ids stored in the CrowdItem table and, for each one, rebuilds the
 * GroupUserInfoEntity table in that group's own database under the current structure with its rows
 * kept. The listener queues it right after UpdateGroupTableFor2, so CrowdItem has already been
 * rebuilt when it is read here.
 */
package com.galdarix.staff.client.api.dbupgrade.runner;

import com.galdarix.staff.client.api.dbupgrade.DBUpgradeRunner;
import com.galdarix.staff.client.api.dbupgrade.DBUpgradeUtility;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.GroupUserInfoEntity;
import com.galdarix.staff.client.entity.socialpojo.CrowdItem;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * 重新设置GroupUserInfo表结构
 */
public class UpdateGroupTableFor3 implements DBUpgradeRunner {

    @Override
    public void upgrade(EntityDB entityDB, DbUtils dbUtils) {
        try {
            if (dbUtils.tableIsExist(CrowdItem.class)) {
                // Only the id column is selected, so each DbModel carries just the group id that
                // getInt reads below.
                List<DbModel> crowds = dbUtils.findDbModelAll(Selector.from(CrowdItem.class).select("id"));
                boolean failed = false;
                for (int idx = 0; idx < crowds.size(); idx++) {
                    int gid = crowds.get(idx).getInt("id");
                    DbUtils groupDb = entityDB.getGroupDbUtils(gid);
                    // This log call runs tableIsExist outside the inner try, so a DbException from
                    // it reaches the outer catch and skips the remaining groups.
                    Logger.v(" updateDb 3 :gid ---->" + gid + " table:--> UserInfo: "+ groupDb.tableIsExist(GroupUserInfoEntity.class));
                    try {
                        if (groupDb.tableIsExist(GroupUserInfoEntity.class)) {
                            List<GroupUserInfoEntity> userDb =groupDb.findAll(Selector.from(GroupUserInfoEntity.class));
                            DBUpgradeUtility.rebuildTable(groupDb, GroupUserInfoEntity.class, userDb);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                        failed = true;
                    }
                }
                // failed records only that some group threw, not which one.
                if (failed) {
                    // retry update.
                    dbUtils.getDatabase().setVersion(2);
                }
            }
        } catch (DbException e) {
            // A DbException in a group is rolled back for that group and the loop goes on. Any
            // other DbException ends the upgrade. The stored version is then set to 2.
            e.printStackTrace();
            // retry update.
            dbUtils.getDatabase().setVersion(2);
        }
    }
}
