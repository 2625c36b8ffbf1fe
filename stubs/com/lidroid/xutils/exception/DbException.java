// Stand-in for xUtils 2 (com.lidroid.xutils): the checked exception thrown by every DbUtils
// operation; wraps the android.database.SQLException (or reflection error) that caused it.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    private static final long serialVersionUID = 1L;

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
