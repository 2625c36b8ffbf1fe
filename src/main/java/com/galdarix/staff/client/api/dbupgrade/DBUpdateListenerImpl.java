/*
 * Reacts to a database version change by choosing the table-rebuild runners the stored version
 * still needs, queuing them in order on a DBUpgradeUtility and running them once.
 */
package com.galdarix.staff.client.api.dbupgrade;

import com.galdarix.staff.client.api.dbupgrade.runner.UpdateExpShopTable;
import com.galdarix.staff.client.api.dbupgrade.runner.UpdateGroupTableFor2;
import com.galdarix.staff.client.api.dbupgrade.runner.UpdateGroupTableFor3;
import com.galdarix.staff.client.app.EntityDB;
import com.lidroid.xutils.DbUtils;
import com.orhanobut.logger.Logger;

public class DBUpdateListenerImpl implements DbUtils.DbUpgradeListener {

    private EntityDB entityDB;

    public DBUpdateListenerImpl(EntityDB entityDB) {
        this.entityDB = entityDB;
    }

    @Override
    public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
        DBUpgradeUtility utility = new DBUpgradeUtility(entityDB, db);
        Logger.w("newVersion:" + newVersion + "  >  oldVersion:" + oldVersion);
        if ( newVersion > oldVersion ) {
            // 低版本依次穿透执行后续所有升级
            switch (oldVersion) {
                // With no break between cases, old versions 1 to 6 queue both group runners and
                // the shop runner, 7 queues only the shop runner, and any other value queues none;
                // e.g. upgrading from 5 to 8 runs UpdateGroupTableFor2, UpdateGroupTableFor3, then
                // UpdateExpShopTable.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    utility.addUpgradeRunner(new UpdateGroupTableFor2());
                    utility.addUpgradeRunner(new UpdateGroupTableFor3());
                case 7:
                    utility.addUpgradeRunner(new UpdateExpShopTable());
                default:
                    break;
            }
            // Runners run in queue order; with none queued, this still logs completion.
            utility.runUpgrade();
            Logger.w("Update over! ##" + oldVersion + " ---> " + newVersion + "##");
        }
    }
}
