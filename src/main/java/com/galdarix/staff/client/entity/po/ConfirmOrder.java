/*
 * Holds checkout totals and the list of goods to buy. Goods is a non-static inner class, so
 * creating one in code needs an enclosing ConfirmOrder instance.
 */
package com.galdarix.staff.client.entity.po;

import java.util.List;

public class ConfirmOrder {

    public int userPoint;
    public int userCoin;
    public int maxPoint;
    public int minPoint;
    public double totalMoney;
    public List<Goods> goodBuyList;

    /**
     * 购物车的产品
     */
    public class Goods {
        public String GoodsId;
        public String GoodsImg;
        public String GoodsName;
        public double Money;
        public String StoreName;
        public int Num;
        public int StoreId;
    }
}
