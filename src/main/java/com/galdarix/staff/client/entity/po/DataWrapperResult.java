/*
 * Same shape as DataWrapper, but the status code goes into a field named result.
 */
package com.galdarix.staff.client.entity.po;

/**
 * 某些情况返回的为result的状态码
 */
public class DataWrapperResult<T> {
    public int result;
    public T data;
    public String msg;
}
