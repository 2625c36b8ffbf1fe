/*
 * Wrapper whose payload of type T sits in a field named result, next to sta and msg.
 */
package com.galdarix.staff.client.entity.po;

public class DataWrapperStaResult<T> {
    /**
     * 1成功 0登录失败
     */

    public int sta;
    public T result;
    public String msg;
}
