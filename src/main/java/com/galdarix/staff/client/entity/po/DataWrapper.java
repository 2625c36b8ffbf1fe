/*
 * Generic response wrapper holding a status code, a payload of type T and a message.
 */
package com.galdarix.staff.client.entity.po;

public class DataWrapper<T> {
    /**
     * 1成功 0登录失败
     */
    public int sta;
    public T data;
    public String msg;
}
