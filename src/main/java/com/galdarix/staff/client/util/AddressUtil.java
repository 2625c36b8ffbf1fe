/*
 * Reads the province, city and district names of a region database shipped as an app asset. init
 * copies the asset into the database folder when no copy exists and opens it read-only. Each query
 * method then runs one ordered SELECT and closes the database it was given, so every query needs a
 * fresh init. The province and city queries share namesAndIds.
 */
package com.galdarix.staff.client.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Province / city / district lookup in the bundled region database (assets/address.db, copied
 * once into the app's database folder). Tables: province(id, name), city(id, name, pid),
 * area(id, name, pid). getProvince and getCityByPid return two parallel lists: key 1 holds the
 * names and key 0 one {name: id} map per entry.
 */
public class AddressUtil {
    public static final String DB_NAME = "address.db";

    /** Opens the region database read-only, copying it from the assets on first use. */
    public static SQLiteDatabase init(Context context) throws IOException {
        File dbFile = context.getDatabasePath(DB_NAME);
        // An existing copy is kept as it is, so the asset is copied only when there is no copy in
        // the database folder yet.
        if (!dbFile.exists()) {
            File parent = dbFile.getParentFile();
            if (parent != null && !parent.exists()) parent.mkdirs();
            InputStream in = context.getAssets().open(DB_NAME);
            OutputStream out = new FileOutputStream(dbFile);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            } finally {
                in.close();
                out.close();
            }
        }
        return SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    public static Map<Integer, List> getProvince(SQLiteDatabase db) {
        return namesAndIds(db, "SELECT id, name FROM province ORDER BY id", null);
    }

    public static Map<Integer, List> getCityByPid(int pid, SQLiteDatabase db) {
        return namesAndIds(db, "SELECT id, name FROM city WHERE pid = ? ORDER BY id", new String[]{String.valueOf(pid)});
    }

    public static List<String> getAreaByPid(int pid, SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT name FROM area WHERE pid = ? ORDER BY id", new String[]{String.valueOf(pid)});
        try {
            while (cursor.moveToNext()) names.add(cursor.getString(0));
        } finally {
            cursor.close();
            // Closing here ends the use of db, so a district lookup after a city lookup must call
            // init again.
            db.close();
        }
        return names;
    }

    private static Map<Integer, List> namesAndIds(SQLiteDatabase db, String sql, String[] args) {
        List<String> names = new ArrayList<>();
        List<Map<String, Integer>> ids = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                int id = cursor.getInt(0);
                String name = cursor.getString(1);
                names.add(name);
                // A one-entry map per row keeps name and id paired at the same index as in names;
                // for example, index 0 of both lists belongs to the lowest id.
                HashMap<String, Integer> pair = new HashMap<>();
                pair.put(name, id);
                ids.add(pair);
            }
        } finally {
            cursor.close();
            // Closing here ends the use of db, so a city query that follows a province query needs
            // a fresh init.
            db.close();
        }
        // Key 1 holds the names and key 0 the pairs; a query with no rows gives two empty lists,
        // not null.
        Map<Integer, List> result = new HashMap<>();
        result.put(1, names);
        result.put(0, ids);
        return result;
    }
}
