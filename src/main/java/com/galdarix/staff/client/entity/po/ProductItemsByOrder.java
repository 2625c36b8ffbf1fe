/*
 * Adapts one Gson-bound product row to ProductListByOrderModel by turning its numeric fields into
 * strings. getCount reads Num, getNum reads EggNum and getPrice reads Money. State, PayType,
 * Address and eggname are bound from JSON but not read by any of these getters.
 */
package com.galdarix.staff.client.entity.po;

import com.google.gson.annotations.SerializedName;
import com.galdarix.staff.client.entity.ProductListByOrderModel;

public class ProductItemsByOrder implements ProductListByOrderModel {

    @SerializedName("State")
    public String State;
    @SerializedName("PayType")
    public String PayType;
    @SerializedName("Address")
    public String Address;
    @SerializedName("id")
    public String id;
    @SerializedName("Num")
    public int Num;
    @SerializedName("CreateTime")
    public String CreateTime;
    @SerializedName("eggname")
    public String eggname;
    @SerializedName("EggNum")
    public int EggNum;
    /**
     * Money is a double here, so fractional amounts parse, unlike the int Money fields in
     * OrderDetailPage.
     */
    @SerializedName("Money")
    public double Money;
    @SerializedName("Name")
    public String Name;

    /**
     * @see ProductListByOrderModel
     */

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getCount() {
        // Uses String.valueOf(int), so an absent Num shows as "0".
        return String.valueOf(Num);
    }

    @Override
    public String getNum() {
        return String.valueOf(EggNum);
    }

    @Override
    public String getPrice() {
        // String.valueOf(double) always keeps a decimal part: 12 gives "12.0" and 12.5 gives
        // "12.5". From 10 million up it switches to exponent form, so 10000000 gives "1.0E7".
        return String.valueOf(Money);
    }

    @Override
    public String getProductName() {
        return Name;
    }

    @Override
    public CharSequence getCreateTime() {
        // Returns the bound string directly, so a missing CreateTime comes back as null.
        return CreateTime;
    }
}
