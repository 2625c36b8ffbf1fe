/*
 * Pairs an egg id with a count, with the count kept as text.
 */
package com.galdarix.staff.client.entity.po;

public class SeparatedOrderWrapper {
    public String EggId;
    public String Num;
}
