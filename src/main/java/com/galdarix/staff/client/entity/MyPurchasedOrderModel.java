package com.galdarix.staff.client.entity;

/**
 * What the "my orders" list shows for one purchased order (a whole order or a single commodity).
 */
public interface MyPurchasedOrderModel {

    String getSubject();

    CharSequence getName();

    CharSequence getOrderNo_();

    CharSequence getMoney();

    CharSequence getCreateTime();

    String getDetails();

    int getPoint();

    String getPayed();

    String getId();

    String getPayType();
}
