package com.galdarix.staff.client.api.dbupgrade;

import com.galdarix.staff.client.app.EntityDB;
import com.lidroid.xutils.DbUtils;

/**
 * One step of the user database upgrade, run by DBUpgradeUtility.
 */
public interface DBUpgradeRunner {

    void upgrade(EntityDB entityDB, DbUtils dbUtils);
}
