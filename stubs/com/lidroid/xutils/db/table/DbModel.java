// Stand-in for xUtils 2 (com.lidroid.xutils): one row of a column query (Selector.select(..)),
// read by column name. Names are matched as SQLite does, without regard to case.
package com.lidroid.xutils.db.table;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DbModel {

    private final Map<String, String> values = new HashMap<String, String>();

    public DbModel(Map<String, String> row) {
        for (Map.Entry<String, String> e : row.entrySet()) {
            values.put(e.getKey().toLowerCase(Locale.US), e.getValue());
        }
    }

    public String getString(String columnName) {
        return values.get(columnName.toLowerCase(Locale.US));
    }

    /** The column as an int; 0 when the column is NULL or absent. */
    public int getInt(String columnName) {
        String v = getString(columnName);
        if (v == null) return 0;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return (int) Double.parseDouble(v);
        }
    }
}
