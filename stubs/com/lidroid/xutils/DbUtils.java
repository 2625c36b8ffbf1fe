// Stand-in for xUtils 2 (com.lidroid.xutils.DbUtils): an entity store over
// android.database.sqlite. One instance per database name. Each entity class maps onto a table
// (see db.table.EntityTable) that is created on first write; reads of a table that does not exist
// yet return null. Where values are always bound as SQL arguments. The configured version is
// compared with the database's stored version when the instance is created, and
// DbUpgradeListener.onUpgrade runs when the stored one is older.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.db.table.EntityTable;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static com.lidroid.xutils.db.table.EntityTable.quote;

public class DbUtils {

    private static final String TAG = "DbUtils";
    /** Open instances by database file path. */
    private static final HashMap<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final DaoConfig daoConfig;
    private SQLiteDatabase database;
    private boolean debug = false;
    private boolean allowTransaction = false;
    /** Tables known to exist; cleared for a table when it is dropped. */
    private final Set<String> knownTables = Collections.synchronizedSet(new HashSet<String>());

    private DbUtils(DaoConfig config) {
        this.daoConfig = config;
    }

    public static DbUtils create(Context context, String dbName) {
        DaoConfig config = new DaoConfig(context);
        config.setDbName(dbName);
        return create(config);
    }

    /**
     * Returns the instance already open for this database file, or opens it. A new instance
     * checks the stored version against the configured one and runs the upgrade listener.
     */
    public static synchronized DbUtils create(DaoConfig daoConfig) {
        String path = daoConfig.getContext().getDatabasePath(daoConfig.getDbName()).getAbsolutePath();
        DbUtils db = INSTANCES.get(path);
        // An instance that is already open is returned with its first DaoConfig and no version
        // check, unlike xUtils 2, which gives the instance the config passed in and compares
        // versions again on every create call.
        if (db == null) {
            db = new DbUtils(daoConfig);
            INSTANCES.put(path, db);
            db.checkVersion();
        }
        return db;
    }

    private void checkVersion() {
        SQLiteDatabase db = getDatabase();
        int oldVersion = db.getVersion();
        int newVersion = daoConfig.getDbVersion();
        if (oldVersion == newVersion) return;
        DbUpgradeListener listener = daoConfig.getDbUpgradeListener();
        // Without a listener this stub only stores the new version, unlike xUtils 2, which drops
        // every table when a stored non-zero version differs; xUtils 2 also calls the listener
        // when the stored version is higher, and this stub does not.
        if (oldVersion != 0 && oldVersion < newVersion && listener != null) {
            listener.onUpgrade(this, oldVersion, newVersion);
            // A listener that stored a version itself (so the upgrade is retried) keeps it; a
            // listener may also lower the configured version for the same purpose.
            if (getDatabase().getVersion() != oldVersion) return;
            newVersion = daoConfig.getDbVersion();
        }
        // xUtils 2 always stores the configured version after the listener returns.
        getDatabase().setVersion(newVersion);
    }

    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    /** The open database; reopened if close() was called before. */
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = daoConfig.getContext().openOrCreateDatabase(daoConfig.getDbName(), Context.MODE_PRIVATE, null);
        }
        return database;
    }

    /** Logs every SQL statement when true. */
    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** Runs saveAll / saveOrUpdateAll in one transaction when true. */
    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    /**
     * The instance stays in INSTANCES, and getDatabase reopens the file on its next call, unlike
     * xUtils 2, where close also removes the instance from its map so that the next create builds
     * a new one.
     */
    public synchronized void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        database = null;
    }

    // ---------------------------------------------------------------- writes

    public void save(Object entity) throws DbException {
        EntityTable table = EntityTable.get(entity.getClass());
        createTableIfNotExist(table);
        insert(table, entity, false);
    }

    public void saveAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        beginTransaction();
        try {
            for (Object entity : entities) {
                save(entity);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /**
     * Inserts an entity whose autoincrement id is still 0; otherwise writes the whole row under
     * its id, replacing a stored row with the same id.
     */
    public void saveOrUpdate(Object entity) throws DbException {
        EntityTable table = EntityTable.get(entity.getClass());
        createTableIfNotExist(table);
        boolean replace = table.id != null && !table.needsGeneratedId(entity);
        insert(table, entity, replace);
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    /** Writes the named columns (all columns when none are named) of the row with the entity's id. */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        EntityTable table = EntityTable.get(entity.getClass());
        Object idValue = requireIdValue(table, entity);
        update(entity, WhereBuilder.b(table.id.name, "=", idValue), updateColumnNames);
    }

    /** Writes the named columns (all but the id when none are named) into every matching row. */
    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        EntityTable table = EntityTable.get(entity.getClass());
        createTableIfNotExist(table);
        List<EntityTable.Column> columns = new ArrayList<EntityTable.Column>();
        if (updateColumnNames == null || updateColumnNames.length == 0) {
            for (EntityTable.Column c : table.columns) {
                if (c != table.id) columns.add(c);
            }
        } else {
            for (String name : updateColumnNames) {
                EntityTable.Column c = table.column(name);
                if (c == null) throw new DbException("no column " + name + " in " + table.tableName);
                columns.add(c);
            }
        }
        if (columns.isEmpty()) return;
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table.tableName)).append(" SET ");
        List<Object> args = new ArrayList<Object>();
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) sql.append(", ");
            sql.append(quote(columns.get(i).name)).append(" = ?");
            args.add(columns.get(i).getSqlValue(entity));
        }
        appendWhere(sql, args, whereBuilder);
        executeUpdateDelete(sql.toString(), args);
    }

    public void delete(Object entity) throws DbException {
        EntityTable table = EntityTable.get(entity.getClass());
        Object idValue = requireIdValue(table, entity);
        delete(entity.getClass(), WhereBuilder.b(table.id.name, "=", idValue));
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        EntityTable table = EntityTable.get(entityType);
        if (!tableIsExist(table)) return;
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(quote(table.tableName));
        List<Object> args = new ArrayList<Object>();
        appendWhere(sql, args, whereBuilder);
        executeUpdateDelete(sql.toString(), args);
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    public void dropTable(Class<?> entityType) throws DbException {
        EntityTable table = EntityTable.get(entityType);
        execSql("DROP TABLE IF EXISTS " + quote(table.tableName));
        knownTables.remove(table.tableName);
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        return tableIsExist(EntityTable.get(entityType));
    }

    // ---------------------------------------------------------------- reads

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Class<T> entityType) throws DbException {
        return (T) findFirst(Selector.from(entityType));
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /** The first matching entity, or null when there is none or the table does not exist. */
    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<Object> list = findAll(selector.firstRow());
        return list == null || list.isEmpty() ? null : (T) list.get(0);
    }

    /** Matching entities; null when the table does not exist yet. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        EntityTable table = EntityTable.get(selector.getEntityType());
        if (!tableIsExist(table)) return null;
        Cursor cursor = query(selector.toSql(), selector.getArgs());
        try {
            List<T> result = new ArrayList<T>();
            while (cursor.moveToNext()) {
                result.add((T) table.fromCursor(cursor));
            }
            return result;
        } catch (RuntimeException e) {
            throw new DbException(e.getMessage(), e);
        } finally {
            cursor.close();
        }
    }

    public DbModel findDbModelFirst(Selector selector) throws DbException {
        List<DbModel> list = findDbModelAll(selector.firstRow());
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** Rows of the selected columns; null when the table does not exist yet. */
    public List<DbModel> findDbModelAll(Selector selector) throws DbException {
        EntityTable table = EntityTable.get(selector.getEntityType());
        if (!tableIsExist(table)) return null;
        Cursor cursor = query(selector.toSql(), selector.getArgs());
        try {
            List<DbModel> result = new ArrayList<DbModel>();
            while (cursor.moveToNext()) {
                result.add(new DbModel(EntityTable.rowAsStrings(cursor)));
            }
            return result;
        } catch (RuntimeException e) {
            throw new DbException(e.getMessage(), e);
        } finally {
            cursor.close();
        }
    }

    // ---------------------------------------------------------------- helpers

    private Object requireIdValue(EntityTable table, Object entity) throws DbException {
        if (table.id == null) throw new DbException(table.type.getName() + " has no id field");
        Object idValue = table.id.getSqlValue(entity);
        if (idValue == null) throw new DbException("id of " + table.type.getName() + " is null");
        return idValue;
    }

    private void insert(EntityTable table, Object entity, boolean replace) throws DbException {
        boolean generateId = table.needsGeneratedId(entity);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (EntityTable.Column c : table.columns) {
            if (c == table.id && generateId) continue;
            if (args.size() > 0) {
                names.append(", ");
                marks.append(", ");
            }
            names.append(quote(c.name));
            marks.append('?');
            args.add(c.getSqlValue(entity));
        }
        String sql = (replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ") + quote(table.tableName)
                + (args.isEmpty() ? " DEFAULT VALUES" : " (" + names + ") VALUES (" + marks + ")");
        long rowId = executeInsert(sql, args);
        // In xUtils 2, save does not write the generated row id back into the entity (only
        // saveBindingId does), but here save, saveAll and saveOrUpdate all set it.
        if (generateId) {
            if (rowId == -1) throw new DbException("insert into " + table.tableName + " failed");
            table.id.setRowId(entity, rowId);
        }
    }

    private static void appendWhere(StringBuilder sql, List<Object> args, WhereBuilder whereBuilder) {
        if (whereBuilder != null && whereBuilder.getWhereItemSize() > 0) {
            sql.append(" WHERE ").append(whereBuilder.toSql());
            args.addAll(whereBuilder.getArgs());
        }
    }

    private void createTableIfNotExist(EntityTable table) throws DbException {
        if (knownTables.contains(table.tableName)) return;
        execSql(table.createTableSql());
        knownTables.add(table.tableName);
    }

    private boolean tableIsExist(EntityTable table) throws DbException {
        if (knownTables.contains(table.tableName)) return true;
        Cursor cursor = query("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table.tableName});
        try {
            boolean exists = cursor.moveToFirst() && cursor.getInt(0) > 0;
            if (exists) knownTables.add(table.tableName);
            return exists;
        } finally {
            cursor.close();
        }
    }

    private void debugSql(String sql) {
        if (debug) Log.d(TAG, sql);
    }

    private void execSql(String sql) throws DbException {
        debugSql(sql);
        try {
            getDatabase().execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    private Cursor query(String sql, String[] args) throws DbException {
        debugSql(sql);
        try {
            return getDatabase().rawQuery(sql, args);
        } catch (RuntimeException e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    private long executeInsert(String sql, List<Object> args) throws DbException {
        debugSql(sql);
        SQLiteStatement statement = null;
        try {
            statement = getDatabase().compileStatement(sql);
            bind(statement, args);
            return statement.executeInsert();
        } catch (RuntimeException e) {
            throw new DbException(e.getMessage(), e);
        } finally {
            if (statement != null) statement.close();
        }
    }

    private int executeUpdateDelete(String sql, List<Object> args) throws DbException {
        debugSql(sql);
        SQLiteStatement statement = null;
        try {
            statement = getDatabase().compileStatement(sql);
            bind(statement, args);
            return statement.executeUpdateDelete();
        } catch (RuntimeException e) {
            throw new DbException(e.getMessage(), e);
        } finally {
            if (statement != null) statement.close();
        }
    }

    private static void bind(SQLiteStatement statement, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object v = args.get(i);
            int index = i + 1;
            if (v == null) {
                statement.bindNull(index);
            } else if (v instanceof Long) {
                statement.bindLong(index, (Long) v);
            } else if (v instanceof Double) {
                statement.bindDouble(index, (Double) v);
            } else {
                statement.bindString(index, v.toString());
            }
        }
    }

    private void beginTransaction() {
        if (allowTransaction) getDatabase().beginTransaction();
    }

    private void setTransactionSuccessful() {
        if (allowTransaction) getDatabase().setTransactionSuccessful();
    }

    private void endTransaction() {
        if (allowTransaction) getDatabase().endTransaction();
    }

    // ---------------------------------------------------------------- config

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            Context app = context.getApplicationContext();
            this.context = app != null ? app : context;
        }

        public Context getContext() {
            return context;
        }

        public String getDbName() {
            return dbName;
        }

        public void setDbName(String dbName) {
            if (dbName != null && dbName.length() > 0) this.dbName = dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }

        public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
        }
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }
}
