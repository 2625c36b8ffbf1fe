package com.galdarix.staff.client.orderUtil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Province / city / district lookup for the order module. It reads the same bundled region
 * database as util.AddressUtil and returns the same shapes: getProvince and getCityByPid give two
 * parallel lists, key 1 the names and key 0 one {name: id} map per entry.
 */
public class AddressUtil {

    private AddressUtil() {
    }

    public static SQLiteDatabase init(Context context) throws IOException {
        return com.galdarix.staff.client.util.AddressUtil.init(context);
    }

    public static Map<Integer, List> getProvince(SQLiteDatabase db) {
        return com.galdarix.staff.client.util.AddressUtil.getProvince(db);
    }

    public static Map<Integer, List> getCityByPid(Integer pid, SQLiteDatabase db) {
        return com.galdarix.staff.client.util.AddressUtil.getCityByPid(pid, db);
    }

    public static List<String> getAreaByPid(Integer pid, SQLiteDatabase db) {
        return com.galdarix.staff.client.util.AddressUtil.getAreaByPid(pid, db);
    }
}
