/*
 * Rebuilds the experience-shop table under the current entity structure with its rows kept, and
 * does nothing when the table is absent.
 */
package com.galdarix.staff.client.api.dbupgrade.runner;

import com.galdarix.staff.client.api.dbupgrade.DBUpgradeRunner;
import com.galdarix.staff.client.api.dbupgrade.DBUpgradeUtility;
import com.galdarix.staff.client.app.EntityDB;
import com.galdarix.staff.client.entity.pojo.ExperienceShopItem;
import com.lidroid.xutils.DbUtils;

import java.util.List;

public class UpdateExpShopTable implements DBUpgradeRunner {
    @Override
    public void upgrade(EntityDB entityDB, DbUtils dbUtils) {
        try {
            if (dbUtils.tableIsExist(ExperienceShopItem.class)) {
                List items = dbUtils.findAll(ExperienceShopItem.class);
                DBUpgradeUtility.rebuildTable(dbUtils, ExperienceShopItem.class, items);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including one from reading the rows, prints its stack trace and sets
            // the DAO config's database version to 7.
            dbUtils.getDaoConfig().setDbVersion(7);
        }
    }
}
