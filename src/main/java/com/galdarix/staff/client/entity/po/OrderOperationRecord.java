/*
 * Holds an order's operation history: the order number, a list of Pomlist entries, and a separate
 * list of TotalNotice entries. Each Pomlist carries its own list of PointOrderNotice entries, so
 * the history nests two levels deep. Every accessor stores or returns the given reference with no
 * checks or copying. The class takes the rest of its state from DataWrapperUseResult.
 */
package com.galdarix.staff.client.entity.po;

import java.io.Serializable;
import java.util.List;

public class OrderOperationRecord extends DataWrapperUseResult implements Serializable{
    public String ordernum;
    /**
     * Each Pomlist holds its own PointNoticeModel list, so per-entry notices live one level below
     * this list.
     */
    public List<Pomlist> pomlist;
    public List<TotalNotice> totalnotice;

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show up in this record. The list
     * may be null if it was never set.
     */
    public List<Pomlist> getPomlist() {
        return pomlist;
    }

    /**
     * Stores the caller's list itself. Later changes the caller makes to it are visible through
     * getPomlist.
     */
    public void setPomlist(List<Pomlist> pomlist) {
        this.pomlist = pomlist;
    }

    public List<TotalNotice> getTotalnotice() {
        return totalnotice;
    }

    public void setTotalnotice(List<TotalNotice> totalnotice) {
        this.totalnotice = totalnotice;
    }


    /**
     * A static nested class, so instances exist without an enclosing record. Its fields are
     * package-private, carry no serialization annotations, and are named in capitals as they
     * stand.
     */
    public static class TotalNotice implements Serializable{
        String CreateTime;
        String Operator;
        String TotalId;
        String TotalLogState;

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getOperator() {
            return Operator;
        }

        public void setOperator(String Operator) {
            this.Operator = Operator;
        }

        public String getTotalId() {
            return TotalId;
        }

        public void setTotalId(String TotalId) {
            this.TotalId = TotalId;
        }

        public String getTotalLogState() {
            return TotalLogState;
        }

        public void setTotalLogState(String TotalLogState) {
            this.TotalLogState = TotalLogState;
        }
    }

    /**
     * Num is an int, so an unset count reads as 0 rather than null. The other fields default to
     * null.
     */
    public static class Pomlist implements Serializable{
        String DeliveryTime;
        String EggName;
        int Num;
        String PointOrderId;
        List<PointOrderNotice> PointNoticeModel;

        public String getDeliveryTime() {
            return DeliveryTime;
        }

        public void setDeliveryTime(String DeliveryTime) {
            this.DeliveryTime = DeliveryTime;
        }

        public String getEggName() {
            return EggName;
        }

        public void setEggName(String EggName) {
            this.EggName = EggName;
        }

        public int getNum() {
            return Num;
        }

        public void setNum(int Num) {
            this.Num = Num;
        }

        public String getPointOrderId() {
            return PointOrderId;
        }

        public void setPointOrderId(String PointOrderId) {
            this.PointOrderId = PointOrderId;
        }

        /**
         * Like the outer getters, this returns the stored list itself, which may be null.
         */
        public List<PointOrderNotice> getPointNoticeModel() {
            return PointNoticeModel;
        }

        public void setPointNoticeModel(List<PointOrderNotice> PointNoticeModel) {
            this.PointNoticeModel = PointNoticeModel;
        }

    }
    /**
     * One status step in a Pomlist's PointNoticeModel history, with two String fields that default
     * to null.
     */
    public static class PointOrderNotice implements Serializable{
        String CreateTime;
        String OrderLogState;

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getOrderLogState() {
            return OrderLogState;
        }

        public void setOrderLogState(String OrderLogState) {
            this.OrderLogState = OrderLogState;
        }
    }
}
