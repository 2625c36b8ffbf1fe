/*
 * Wrapper holding a result code, a message and a list of T as its payload.
 */
package com.galdarix.staff.client.entity.po;

import java.util.List;

public class DataWrapperUseResult<T> {
    public int result;
    public List<T> data;
    public String msg;
}
