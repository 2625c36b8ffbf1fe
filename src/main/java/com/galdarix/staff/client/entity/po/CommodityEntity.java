/*
 * Gson-mapped record of one commodity that also implements MyPurchasedOrderModel. The interface
 * getters turn stored numbers into text by string concatenation and format CreateTime through
 * TimeUtil. They return fixed values for the subject, details, point and payed state, because this
 * record has no fields for those.
 */
package com.galdarix.staff.client.entity.po;

import com.google.gson.annotations.SerializedName;
import com.galdarix.staff.client.entity.MyPurchasedOrderModel;
import com.galdarix.staff.client.util.TimeUtil;

public class CommodityEntity implements MyPurchasedOrderModel {
    @SerializedName("Address")
    public String Address;
    @SerializedName("id")
    public String id;
    @SerializedName("CreateTime")
    public String CreateTime;
    @SerializedName("Name")
    public String Name;
    @SerializedName("Money")
    public double Money;
    @SerializedName("Num")
    public int Num;
    @SerializedName("State")
    public int State;
    @SerializedName("MinPoint")
    public int MinPoint;
    @SerializedName("coin")
    public double coin;
    @SerializedName("PayType")
    public String PayType;
    public String TypeName;
    public String StoreUrl;
    public int GiftPoint;
    public int shopId;

    public int getGiftPoint() {
        return GiftPoint;
    }

    public void setGiftPoint(int giftPoint) {
        GiftPoint = giftPoint;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setStoreUrl(String storeUrl) {
        StoreUrl = storeUrl;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    @Override
    public String getSubject() {
        // Returns a fixed empty string because the record has no subject field. getDetails does
        // the same, while getPayed returns null, so callers must handle both.
        return "";
    }

    @Override
    public CharSequence getName() {
        return Name;
    }

    @Override
    public CharSequence getOrderNo_() {
        // Concatenating with an empty string turns a null id into the text "null" instead of
        // returning null.
        return "" + id;
    }

    public CharSequence getNum() {
        return "" + Num;
    }

    @Override
    public CharSequence getMoney() {
        // Double concatenation always shows a decimal point, so a Money of 12 becomes "12.0".
        return "" + Money;
    }

    @Override
    public String getCreateTime() {
        // Returns the text TimeUtil produces from CreateTime, not the raw stored value.
        return TimeUtil.convertTimeToLoveTime(CreateTime);
    }

    public String getId() {
        return id;
    }

    public String getPayType() {
        return PayType;
    }

    public String getStoreUrl() {
        return StoreUrl;
    }


    @Override
    public String toString() {
        // Covers only the mapped fields up to State; MinPoint, coin, TypeName, StoreUrl, GiftPoint
        // and shopId are left out.
        return "CommodityEntity{" +
                "Address='" + Address + '\'' +
                ", id='" + id + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", Name='" + Name + '\'' +
                ", Money=" + Money +
                ", Num=" + Num +
                ", PayType=" + PayType +
                ", State=" + State +
                '}';
    }

    @Override
    public String getDetails() {
        return "";
    }

    @Override
    public int getPoint() {
        return 0;
    }

    @Override
    public String getPayed() {
        return null;
    }
}
