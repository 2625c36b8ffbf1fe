/*
 * Serializable holder of one shop's cart: shopId and shopName name the shop, and data holds its
 * lines as DataEntity. ConfirmOrderItemEntity totals such lines by summing count and pro_price
 * times count.
 */
package com.galdarix.staff.client.model;

import java.io.Serializable;
import java.util.List;

/**
 * The shopping-cart lines of one shop.
 */
public class OrderSimpleEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1530278930217450398L;

    /**
     * A boxed Integer, so an absent shop id stays null instead of becoming 0.
     */
    public Integer shopId;
    public String shopName;
    public List<DataEntity> data;

    public OrderSimpleEntity() {
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * Stores the given list itself, so later changes to that list show up here. data may also be
     * null.
     */
    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    /**
     * One cart line: the cart row id, the commodity, its unit price, count and thumbnail, and
     * whether it is checked for ordering.
     */
    public static class DataEntity implements Serializable {

        private static final long serialVersionUID = -2926035117404591740L;

        private String id;
        private String commodityId;
        private String pro_name;
        /**
         * Unit price as a double. A line of 3 at 12.5 adds 37.5 to
         * ConfirmOrderItemEntity.getTotalPrice.
         */
        private double pro_price;
        private String pro_thumbnail;
        private int count;
        private String descri;
        /**
         * Public and also written through setChecked. There is no getter, so readers use the
         * field.
         */
        public boolean isChecked;

        public DataEntity() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCommodityId() {
            return commodityId;
        }

        public void setCommodityId(String commodityId) {
            this.commodityId = commodityId;
        }

        public String getPro_name() {
            return pro_name;
        }

        public void setPro_name(String pro_name) {
            this.pro_name = pro_name;
        }

        public double getPro_price() {
            return pro_price;
        }

        public void setPro_price(double pro_price) {
            this.pro_price = pro_price;
        }

        public String getPro_thumbnail() {
            return pro_thumbnail;
        }

        public void setPro_thumbnail(String pro_thumbnail) {
            this.pro_thumbnail = pro_thumbnail;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setDescri(String descri) {
            this.descri = descri;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        @Override
        public String toString() {
            // pro_thumbnail and descri are left out of the text.
            return "DataEntity{id='" + id + "', commodityId='" + commodityId + "', pro_name='" + pro_name
                    + "', pro_price=" + pro_price + ", count=" + count + ", isChecked=" + isChecked + "}";
        }
    }
}
