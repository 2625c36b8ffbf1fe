package com.selrato.corp.dao;

import android.content.Context;

import com.selrato.corp.utils.Persistent;

/**
 * @description: 记录prepayId，依赖{@link com.selrato.corp.utils.Persistent}
 */

public class PrepayIdRecorder {

    public static final String ACTIVITY = "activity";
    public static final String SHOPPING_MALL = "shopping_mall";
    public static PrepayIdRecorder prepayIdRecorder;
    Persistent persistent;
    private int userId;

    /**
     * The first call creates the instance. Later calls return that instance for the same userId
     * and create a new one when the userId differs.
     */
    public static PrepayIdRecorder getInstance(Context context, int userId) {
        if (null == prepayIdRecorder || prepayIdRecorder.userId != userId)
            prepayIdRecorder = new PrepayIdRecorder(context, userId);

        return prepayIdRecorder;
    }

    /**
     * Returns null until the two-argument getInstance has run.
     */
    public static PrepayIdRecorder getInstance() {
        return prepayIdRecorder;
    }

    public PrepayIdRecorder(Context context, int userId) {
        // Storage is named per user. For example, userId 42 gives "prepayId_42".
        persistent = new Persistent(context, "prepayId_" + userId);
        this.userId = userId;
    }

    /**
     * save the prepayId
     *
     * @param prepayId
     * @return PrepayIdRecorder
     */
    public PrepayIdRecorder putPrepayId(String prepayId, String type) {
        // Keyed by prepayId. isSignUpActivity reads the type back with the same key.
        persistent.putString(prepayId, type).apply();
        return this;
    }

    /**
     * use this method to judge whether this prepayID was recorded for an activity sign-up
     *
     * @param prepayId
     */
    public boolean isSignUpActivity(String prepayId) {
        String signUpActivity = ACTIVITY;
        // An unrecorded prepayId yields "", so the result is false. Any stored type other than
        // ACTIVITY is false as well.
        String type = persistent.getString(prepayId, "");
        return signUpActivity.equals(type);
    }
}
