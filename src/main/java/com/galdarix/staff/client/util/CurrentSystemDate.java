package com.galdarix.staff.client.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The current date and time as text. */
public class CurrentSystemDate {

    /** e.g. 2016年05月03日 14:05:09 */
    public static String getDateCN() {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** e.g. 2016-05-03 14:05:09 */
    public static String getDateEN() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
