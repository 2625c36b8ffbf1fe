/*
 * Finds a single CustomersDetails row by id in a SQLite database kept per signed-in user. The file
 * is chosen from the user id stored in SharePreferenceUtil.
 */
package com.galdarix.staff.client.util;

import android.content.Context;

import com.galdarix.staff.client.app.SharePreferenceUtil;
import com.galdarix.staff.client.entity.pojo.CustomersDetails;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

public class CustomersDetailsDao {
    private Context ctx;

    public CustomersDetailsDao(Context ctx) {
        this.ctx = ctx;
    }
    public CustomersDetails getCustomersDetails(int id){
        int userId = SharePreferenceUtil.getInstance(ctx).getId();
        // The file name ends with the user id; for example, user 42 gives a name ending in
        // StaffUser_42.db. A DbUtils handle is obtained on each call.
        DbUtils dbUtils = DbUtils.create(ctx, "HaierOxygen_StaffUser_" + userId + ".db");
        CustomersDetails custDetails = null;
        try {
            // Returns null when no row matches or when the query throws; exceptions are only
            // printed.
            custDetails = dbUtils.findFirst(Selector.from(CustomersDetails.class).where("id", "=", id));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return custDetails;
    }
}
