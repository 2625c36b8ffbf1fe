/*
 * Describes one order as Gson reads it from JSON, with store, contact, money, points, delivery and
 * a nested list of Goods. Each field takes the key named in its @SerializedName, and several of
 * those keys differ from the field names. Getters return fields as stored, and every setter
 * returns this so updates can be chained. Fields with initial values keep them when the key is
 * absent, because Gson uses the implicit no-arg constructor, but an explicit JSON null still
 * overwrites them.
 */
package com.galdarix.staff.client.entity.po;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 订单结构
 */
public class OrderDetail implements Serializable {
    /**
     * The field is the lower-case subject but the key is Subject, so go by the annotation when
     * renaming.
     */
    @SerializedName("Subject")
    public String subject;
    @SerializedName("Mobile")
    public String Mobile;
    @SerializedName("Msg")
    public String Msg;
    @SerializedName("body")
    public String body;
    /**
     * This is a boxed Integer, so an absent StoreId stays null and unboxing it directly throws
     * NullPointerException.
     */
    @SerializedName("StoreId")
    public Integer StoreId;
    @SerializedName("StoreName")
    public String StoreName;

    @SerializedName("GoodsList")
    public List<Goods> GoodsList;
    /**
     * Reads the key _ID. It starts as an empty string, so getId returns "" rather than null when
     * the key is missing.
     */
    @SerializedName("_ID")
    public String id = "";
    @SerializedName("CreateTime")
    public String CreateTime = "";
    @SerializedName("Money")
    public Double Money = 0D;
    @SerializedName("PayType")
    public String PayType = "";
    @SerializedName("OrderNum")
    public String OrderNum = "";
    /**
     * The field is named OrderState but reads the PayState key, so getOrderState and setOrderState
     * carry whatever that key held.
     */
    @SerializedName("PayState")
    public String OrderState = "";
    /**
     * Point, PointToMoney and CoinToMoney start at zero, so arithmetic on them works when their
     * keys are absent, but not after an explicit JSON null.
     */
    @SerializedName("Point")
    public Integer Point = 0;
    @SerializedName("PointToMoney")
    public Double PointToMoney = 0D;
    @SerializedName("Address")
    public String Address = "";
    @SerializedName("CoinToMoney")
    public Double CoinToMoney = 0D;
    /**
     * DeliveryType, ExpressNumber and ExpressType have no initial value, so unlike the fields
     * above they are null when missing.
     */
    @SerializedName("DeliveryType")
    public String DeliveryType;
    @SerializedName("ExpressNumber")
    public String ExpressNumber;
    @SerializedName("ExpressType")
    public String ExpressType;

    public List<Goods> getGoodsList() {
        return GoodsList;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show through
     * getGoodsList.
     */
    public OrderDetail setGoodsList(List<Goods> goodsList) {
        GoodsList = goodsList;
        return this;
    }

    public String getId() {
        return id;
    }

    public OrderDetail setId(String id) {
        this.id = id;
        return this;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public OrderDetail setCreateTime(String createTime) {
        CreateTime = createTime;
        return this;
    }

    public Double getMoney() {
        return Money;
    }

    public OrderDetail setMoney(Double money) {
        Money = money;
        return this;
    }

    public String getPayType() {
        return PayType;
    }

    public OrderDetail setPayType(String payType) {
        PayType = payType;
        return this;
    }

    public String getOrderNum() {
        return OrderNum;
    }

    public OrderDetail setOrderNum(String orderNum) {
        OrderNum = orderNum;
        return this;
    }

    public String getOrderState() {
        return OrderState;
    }

    public OrderDetail setOrderState(String orderState) {
        OrderState = orderState;
        return this;
    }

    public Integer getPoint() {
        return Point;
    }

    public OrderDetail setPoint(Integer point) {
        Point = point;
        return this;
    }

    public Double getPointToMoney() {
        return PointToMoney;
    }

    public OrderDetail setPointToMoney(Double pointToMoney) {
        PointToMoney = pointToMoney;
        return this;
    }

    public String getAddress() {
        return Address;
    }

    public OrderDetail setAddress(String address) {
        Address = address;
        return this;
    }

    public Double getCoinToMoney() {
        return CoinToMoney;
    }

    public OrderDetail setCoinToMoney(Double coinToMoney) {
        CoinToMoney = coinToMoney;
        return this;
    }

    public String getDeliveryType() {
        return DeliveryType;
    }

    public OrderDetail setDeliveryType(String deliveryType) {
        DeliveryType = deliveryType;
        return this;
    }

    public String getExpressNumber() {
        return ExpressNumber;
    }

    public OrderDetail setExpressNumber(String expressNumber) {
        ExpressNumber = expressNumber;
        return this;
    }

    public String getExpressType() {
        return ExpressType;
    }

    public OrderDetail setExpressType(String expressType) {
        ExpressType = expressType;
        return this;
    }

    public String getMobile() {
        return Mobile;
    }

    public OrderDetail setMobile(String mobile) {
        Mobile = mobile;
        return this;
    }

    public String getMsg() {
        return Msg;
    }

    public OrderDetail setMsg(String msg) {
        Msg = msg;
        return this;
    }

    public Integer getStoreId() {
        return StoreId;
    }

    public OrderDetail setStoreId(Integer storeId) {
        StoreId = storeId;
        return this;
    }

    public String getStoreName() {
        return StoreName;
    }

    public OrderDetail setStoreName(String storeName) {
        StoreName = storeName;
        return this;
    }

    public String getBody() {
        return body;
    }

    public OrderDetail setBody(String body) {
        this.body = body;
        return this;
    }

    /**
     * Static nested and Serializable, which GoodsList elements must be for the outer Serializable
     * order to serialize. Its _ID key has the same name as the order's id key.
     */
    public static class Goods implements Serializable {
        @SerializedName("_ID")
        public String _ID;
        @SerializedName("Name")
        public String Name;
        @SerializedName("Img")
        public String Img;
        /**
         * Money and Num are boxed, so each stays null when its key is absent.
         */
        @SerializedName("Money")
        public Double Money;
        @SerializedName("Num")
        public Integer Num;
    }

}
