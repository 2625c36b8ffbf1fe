/*
 * Adds one string field, time, to DataWrapper.
 */
package com.galdarix.staff.client.entity.po;

public class TimeDataWrapper extends DataWrapper {
    public String time;
}
