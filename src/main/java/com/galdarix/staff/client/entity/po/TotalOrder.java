/*
 * An order record exposed through MyPurchasedOrderModel. Each getter returns one field directly,
 * except getMoney, which turns the double into a string. getName and getSubject both return
 * Subject, and getOrderNo_ returns OrderNum.
 */
package com.galdarix.staff.client.entity.po;

import com.galdarix.staff.client.entity.MyPurchasedOrderModel;

public class TotalOrder implements MyPurchasedOrderModel {

    public String id; // id
    public String CreateTime; // 创建时间
    public double Money; // 金额
    public String PayType;
    public String Subject;
    public String OrderNum;
    public String Payed;
    public String Details;
    /**
     * An int, so it reads 0 when unset, while the String fields read null.
     */
    public int Point;

    @Override
    public CharSequence getName() {
        return Subject;
    }

    @Override
    public CharSequence getOrderNo_() {
        return OrderNum;
    }

    @Override
    public CharSequence getMoney() {
        // String.valueOf(double) keeps a decimal part, so 12 gives "12.0" and 12.5 gives "12.5".
        // Values from 10 million up use exponent form, such as "1.0E7".
        return String.valueOf(Money);
    }

    @Override
    public CharSequence getCreateTime() {
        return CreateTime;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getPayType() {
        return PayType;
    }

    @Override
    public String getPayed() {
        return Payed;
    }

    @Override
    public String getDetails() {
        return Details;
    }

    @Override
    public String getSubject() {
        return Subject;
    }

    @Override
    public int getPoint() {
        return Point;
    }

    @Override
    public String toString() {
        // String fields are quoted, and a null one prints as 'null'. Money and Point print
        // unquoted.
        return "TotalOrder{" +
                "id='" + id + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", Money=" + Money +
                ", PayType='" + PayType + '\'' +
                ", Subject='" + Subject + '\'' +
                ", OrderNum='" + OrderNum + '\'' +
                ", Payed='" + Payed + '\'' +
                ", Details='" + Details + '\'' +
                ", Point=" + Point +
                '}';
    }
}
