// Stand-in for xUtils 2 (com.lidroid.xutils): a SELECT over an entity's table built from a
// WhereBuilder, ORDER BY terms, LIMIT/OFFSET and (for DbModel queries) a column list.
// Where values stay bind arguments; only column names and the int limit/offset enter the SQL.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.EntityTable;

import java.util.ArrayList;
import java.util.List;

public class Selector {

    private final Class<?> entityType;
    private final String tableName;
    private WhereBuilder whereBuilder;
    private final List<String> orderBy = new ArrayList<String>();
    private String[] columns;
    private int limit = -1;
    private int offset = 0;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
        this.tableName = EntityTable.get(entityType).tableName;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public Selector where(String columnName, String op, Object value) {
        this.whereBuilder = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        if (whereBuilder == null) return where(columnName, op, value);
        whereBuilder.and(columnName, op, value);
        return this;
    }

    public Selector or(String columnName, String op, Object value) {
        if (whereBuilder == null) return where(columnName, op, value);
        whereBuilder.or(columnName, op, value);
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy.add(EntityTable.quote(columnName) + (desc ? " DESC" : " ASC"));
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    /** Restricts the result to these columns; such selectors are read as DbModel rows. */
    public Selector select(String... columnNames) {
        this.columns = columnNames;
        return this;
    }

    public String toSql() {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (columns == null || columns.length == 0) {
            sql.append('*');
        } else {
            for (int i = 0; i < columns.length; i++) {
                if (i > 0) sql.append(", ");
                sql.append(EntityTable.quote(columns[i]));
            }
        }
        sql.append(" FROM ").append(EntityTable.quote(tableName));
        if (whereBuilder != null && whereBuilder.getWhereItemSize() > 0) {
            sql.append(" WHERE ").append(whereBuilder.toSql());
        }
        if (!orderBy.isEmpty()) {
            sql.append(" ORDER BY ");
            for (int i = 0; i < orderBy.size(); i++) {
                if (i > 0) sql.append(", ");
                sql.append(orderBy.get(i));
            }
        }
        if (limit >= 0 || offset > 0) {
            sql.append(" LIMIT ").append(limit).append(" OFFSET ").append(Math.max(offset, 0));
        }
        return sql.toString();
    }

    /** The where values as query arguments, in placeholder order. */
    public String[] getArgs() {
        if (whereBuilder == null) return new String[0];
        List<Object> args = whereBuilder.getArgs();
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) {
            Object v = args.get(i);
            out[i] = v == null ? null : v.toString();
        }
        return out;
    }

    /** A copy of this selector limited to one row (used by DbUtils.findFirst / findDbModelFirst). */
    public Selector firstRow() {
        Selector s = new Selector(entityType);
        s.whereBuilder = whereBuilder;
        s.orderBy.addAll(orderBy);
        s.columns = columns;
        s.offset = offset;
        s.limit = 1;
        return s;
    }
}
