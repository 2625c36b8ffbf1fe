// Stand-in for xUtils 2 (com.lidroid.xutils): builds a WHERE clause from (column, operator, value)
// terms joined with AND / OR. Values never enter the SQL text: each becomes a "?" bind argument
// (booleans as 1/0). A null value with "=" / "==" / "!=" / "<>" becomes
// IS NULL / IS NOT NULL.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.EntityTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();
    private int termCount;

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        return append("AND", columnName, op, value);
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        return append("OR", columnName, op, value);
    }

    private WhereBuilder append(String conj, String columnName, String op, Object value) {
        if (sql.length() > 0 && conj != null) sql.append(' ').append(conj).append(' ');
        sql.append(EntityTable.quote(columnName));
        termCount++;
        String o = op.trim();
        if (value == null && ("=".equals(o) || "==".equals(o))) {
            sql.append(" IS NULL");
        } else if (value == null && ("!=".equals(o) || "<>".equals(o))) {
            sql.append(" IS NOT NULL");
        } else {
            sql.append(' ').append(o).append(" ?");
            args.add(EntityTable.toSqlValue(value));
        }
        return this;
    }

    /** Number of terms in the clause. */
    public int getWhereItemSize() {
        return termCount;
    }

    /** The clause text with "?" placeholders, without the WHERE keyword; empty when no term. */
    public String toSql() {
        return sql.toString();
    }

    /** Bind values in placeholder order (Long, Double, String). */
    public List<Object> getArgs() {
        return Collections.unmodifiableList(args);
    }
}
