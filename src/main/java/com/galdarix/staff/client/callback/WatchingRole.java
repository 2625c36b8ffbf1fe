/*
 * Single-method interface for objects that answer a yes-or-no role check.
 */
package com.galdarix.staff.client.callback;

public interface WatchingRole {
    /**
     * 是否是指定用户
     */
    boolean isSpecUser();
}
