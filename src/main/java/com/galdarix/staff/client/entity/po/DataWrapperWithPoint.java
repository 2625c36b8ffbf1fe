/*
 * Adds a point count to the status, payload and message fields inherited from DataWrapper.
 */
package com.galdarix.staff.client.entity.po;

public class DataWrapperWithPoint<T> extends DataWrapper<T> {
    public int point;
}
