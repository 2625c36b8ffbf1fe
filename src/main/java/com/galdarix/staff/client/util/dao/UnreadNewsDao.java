package com.galdarix.staff.client.util.dao;

import com.galdarix.staff.client.ui.base.BaseActivity;
import com.galdarix.staff.client.util.Persistent;

/**
 * Remembers, per user, when the health-knowledge news were last read (preferences file
 * "unread_news", key "read_time_&lt;uid&gt;"), so news published later count as unread.
 */
public class UnreadNewsDao {
    private static final String FILE = "unread_news";
    private final Persistent persistent;
    private final int uid;

    public UnreadNewsDao(BaseActivity activity, int uid) {
        this.persistent = new Persistent(activity, FILE);
        this.uid = uid;
    }

    /** Stores the current time as the moment the news were read. */
    public void writeDisk() {
        persistent.putLong("read_time_" + uid, System.currentTimeMillis());
    }
}
