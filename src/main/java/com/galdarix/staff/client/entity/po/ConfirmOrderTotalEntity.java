/*
 * Checkout totals plus a list of ConfirmOrderItemEntity items, kept as plain public fields; the
 * numbers default to zero and the list to null.
 */
package com.galdarix.staff.client.entity.po;

import com.galdarix.staff.client.model.ConfirmOrderItemEntity;

import java.util.List;

public class ConfirmOrderTotalEntity {
    public List<ConfirmOrderItemEntity> data;
    public int userPoint;
    public int userCoin;
    public int maxPoint;
    public int minPoint;
    public double totalMoney;

}
