/*
 * Reads every CrowdItem row, then drops the table and saves the rows back under the current
 * structure in one transaction; if the table is absent, nothing happens.
 */
package com.galdarix.staff.client.api.dbupgrade.runner;

import com.galdarix.staff.client.api.dbupgrade.DBUpgradeRunner;
import com.galdarix.staff.client.api.dbupgrade.DBUpgradeUtility;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.socialpojo.CrowdItem;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * 按当前结构重建CrowdItem表并恢复数据
 */
public class UpdateGroupTableFor2 implements DBUpgradeRunner {

    @Override
    public void upgrade(EntityDB entityDB, DbUtils dbUtils) {
        try {
            if (dbUtils.tableIsExist(CrowdItem.class)) {
                List<CrowdItem> listDb =dbUtils.findAll(Selector.from(CrowdItem.class));
                Logger.v(" updateDb 2 : ------>" + listDb.toString());
                DBUpgradeUtility.rebuildTable(dbUtils, CrowdItem.class, listDb);
            }
        } catch (DbException e) {
            // A DbException prints its stack trace and sets the database's stored version to 1; it
            // is not rethrown, so runners queued after this one still run.
            e.printStackTrace();
            // retry update.
            dbUtils.getDatabase().setVersion(1);
        }
    }
}
