// Stand-in for xUtils 2 (com.lidroid.xutils): how DbUtils maps an entity class onto a table.
// Table name from @Table(name), else the class name with '.' replaced by '_'. Columns are the
// non-static, non-transient fields of the class and its superclasses whose type has a column
// form (String, int/Integer, long/Long, boolean/Boolean as 0/1, double/Double); other fields
// (listeners, lists) are not stored.
// The id column is the @Id field, else a field named "id", else "_id".
package com.lidroid.xutils.db.table;

import android.database.Cursor;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class EntityTable {

    private static final Map<Class<?>, EntityTable> CACHE = new HashMap<Class<?>, EntityTable>();

    public final Class<?> type;
    public final String tableName;
    /** The id column, or null when the class has none. */
    public final Column id;
    /** Every stored column, id included, in declaration order (superclass fields first). */
    public final List<Column> columns;
    private final Map<String, Column> byLowerName;

    public static EntityTable get(Class<?> type) {
        synchronized (CACHE) {
            EntityTable table = CACHE.get(type);
            if (table == null) {
                table = new EntityTable(type);
                CACHE.put(type, table);
            }
            return table;
        }
    }

    public static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private EntityTable(Class<?> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        this.tableName = table != null && table.name().length() > 0
                ? table.name() : type.getName().replace('.', '_');

        List<Class<?>> hierarchy = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        List<Column> cols = new ArrayList<Column>();
        Map<String, Column> lower = new HashMap<String, Column>();
        Column annotatedId = null;
        for (Class<?> c : hierarchy) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
                if (!Column.isSupported(f.getType())) continue;
                String key = f.getName().toLowerCase(Locale.US);
                if (lower.containsKey(key)) continue; // a subclass field cannot shadow a column
                f.setAccessible(true);
                Column col = new Column(f);
                cols.add(col);
                lower.put(key, col);
                if (annotatedId == null && f.isAnnotationPresent(Id.class)) annotatedId = col;
            }
        }
        Column idCol = annotatedId;
        if (idCol == null) idCol = findExact(cols, "id");
        if (idCol == null) idCol = findExact(cols, "_id");
        this.id = idCol;
        this.columns = Collections.unmodifiableList(cols);
        this.byLowerName = lower;
    }

    private static Column findExact(List<Column> cols, String name) {
        for (Column c : cols) {
            if (c.name.equals(name)) return c;
        }
        return null;
    }

    /** Finds a column by name; SQLite compares column names without case, so this does too. */
    public Column column(String name) {
        return byLowerName.get(name.toLowerCase(Locale.US));
    }

    public String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName)).append(" (");
        boolean first = true;
        for (Column c : columns) {
            if (!first) sql.append(", ");
            first = false;
            sql.append(quote(c.name)).append(' ').append(c.sqlType());
            if (c == id) {
                sql.append(" PRIMARY KEY");
                if (c.isAutoIncrement()) sql.append(" AUTOINCREMENT");
            }
        }
        return sql.append(")").toString();
    }

    /** True when the entity's id is an autoincrement id that has not been assigned yet. */
    public boolean needsGeneratedId(Object entity) throws DbException {
        if (id == null || !id.isAutoIncrement()) return false;
        Object value = id.get(entity);
        return value == null || ((Number) value).longValue() == 0;
    }

    /** Builds an entity from the current cursor row; columns the class does not map are ignored. */
    public Object fromCursor(Cursor cursor) throws DbException {
        Object entity = newInstance();
        for (int i = 0, n = cursor.getColumnCount(); i < n; i++) {
            Column col = column(cursor.getColumnName(i));
            if (col != null) col.setFromCursor(entity, cursor, i);
        }
        return entity;
    }

    private Object newInstance() throws DbException {
        try {
            java.lang.reflect.Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            throw new DbException("cannot create " + type.getName() + " (no usable no-arg constructor)", e);
        }
    }

    /** Column names in cursor order, used when a query returns DbModel rows. */
    public static Map<String, String> rowAsStrings(Cursor cursor) {
        Map<String, String> row = new LinkedHashMap<String, String>();
        for (int i = 0, n = cursor.getColumnCount(); i < n; i++) {
            row.put(cursor.getColumnName(i), cursor.isNull(i) ? null : cursor.getString(i));
        }
        return row;
    }

    /** One stored field. */
    public static final class Column {
        public final String name;
        private final Field field;
        private final Class<?> fieldType;

        Column(Field field) {
            this.field = field;
            this.name = field.getName();
            this.fieldType = field.getType();
        }

        static boolean isSupported(Class<?> t) {
            return t == String.class
                    || t == int.class || t == Integer.class
                    || t == long.class || t == Long.class
                    || t == boolean.class || t == Boolean.class
                    || t == double.class || t == Double.class;
        }

        boolean isAutoIncrement() {
            return fieldType == int.class || fieldType == Integer.class
                    || fieldType == long.class || fieldType == Long.class;
        }

        String sqlType() {
            if (fieldType == String.class) return "TEXT";
            if (fieldType == double.class || fieldType == Double.class) return "REAL";
            return "INTEGER";
        }

        public Object get(Object entity) throws DbException {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        /** The field's value in the form bound to SQL: Long, Double, String or null. */
        public Object getSqlValue(Object entity) throws DbException {
            return toSqlValue(get(entity));
        }

        /** Writes a generated row id back into an int/long id field. */
        public void setRowId(Object entity, long rowId) throws DbException {
            try {
                if (fieldType == int.class || fieldType == Integer.class) {
                    field.set(entity, (int) rowId);
                } else {
                    field.set(entity, rowId);
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }

        void setFromCursor(Object entity, Cursor cursor, int index) throws DbException {
            Object value;
            boolean isNull = cursor.isNull(index);
            Class<?> t = fieldType;
            if (isNull && !t.isPrimitive()) {
                value = null;
            } else if (t == String.class) {
                value = cursor.getString(index);
            } else if (t == int.class || t == Integer.class) {
                value = cursor.getInt(index);
            } else if (t == long.class || t == Long.class) {
                value = cursor.getLong(index);
            } else if (t == boolean.class || t == Boolean.class) {
                value = cursor.getInt(index) != 0;
            } else {
                value = cursor.getDouble(index);
            }
            try {
                field.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
        }
    }

    /** Converts a Java value to the form bound to SQL: Long, Double, String or null. */
    public static Object toSqlValue(Object value) {
        if (value == null) return null;
        if (value instanceof Boolean) return ((Boolean) value) ? 1L : 0L;
        if (value instanceof Double) return value;
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Character) return String.valueOf(value);
        return value.toString();
    }
}
