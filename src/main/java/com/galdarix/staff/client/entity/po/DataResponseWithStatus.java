/*
 * Generic wrapper that pairs a status code with a payload of any type T; toString labels sta as
 * result in its output.
 */
package com.galdarix.staff.client.entity.po;

public class DataResponseWithStatus<T> {
    /**
     * 1成功 0登录失败
     */
    public int sta;
    public T data;

    @Override
    public String toString() {
        return "DataResponseWithStatus{" +
                "result=" + sta +
                ", data=" + data +
                '}';
    }
}
