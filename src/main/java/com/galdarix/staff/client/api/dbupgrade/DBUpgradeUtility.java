package com.galdarix.staff.client.api.dbupgrade;

import com.galdarix.staff.client.app.EntityDB;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库升级时会用到的辅助类
 */

public class DBUpgradeUtility {

    List<DBUpgradeRunner> dbUpgradeRunners = new ArrayList<>();

    private final EntityDB entityDB;
    private final DbUtils dbUtils;

    public DBUpgradeUtility(EntityDB entityDB, DbUtils dbUtils) {
        this.entityDB = entityDB;
        this.dbUtils = dbUtils;
    }

    public void addUpgradeRunner(DBUpgradeRunner dbUpgradeRunner) {
        dbUpgradeRunners.add(dbUpgradeRunner);
    }

    /**
     * Runs the runners in the order they were added, all sharing one EntityDB and DbUtils. An
     * exception that escapes a runner skips every runner after it.
     */
    public void runUpgrade() {
        for (DBUpgradeRunner runner : dbUpgradeRunners) {
            runner.upgrade(entityDB, dbUtils);
        }
    }

    /**
     * Drops the entity's table and saves the rows read before back under the current structure,
     * in one transaction, so a failure leaves the old table and its rows as they were.
     */
    public static void rebuildTable(DbUtils db, Class<?> entityType, List<?> rows) throws DbException {
        db.getDatabase().beginTransaction();
        try {
            db.dropTable(entityType);
            if (rows != null) db.saveAll(rows);
            db.getDatabase().setTransactionSuccessful();
        } finally {
            db.getDatabase().endTransaction();
        }
    }

}
