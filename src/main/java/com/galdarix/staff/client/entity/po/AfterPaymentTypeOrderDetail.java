/*
 * Plain data holder for one order record: public mutable fields only, with no methods and no
 * checks, so unset fields keep Java's defaults of zero and null.
 */
package com.galdarix.staff.client.entity.po;

@SuppressWarnings("unused")
public class AfterPaymentTypeOrderDetail {
    public String SerialNumber;
    //供应商ID
    public int StoreId;
    public String Details;
    //商品名称
    public String Subject;
    //商品金额
    public double Money;
    //支付方式?表示：支付，现金
    public String PayType;
    //t表示：已支付；f表示：未支付
    public String Payed;
    public String CreateTime;
    public int costShoppingPoint;
    //物品价格
    public double CostMoney;
    //用户Id
    public int UserId;
    //员工号
    public int StaffId;
    //系统流水号
    public String OrderNum;
}
