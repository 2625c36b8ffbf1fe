package com.galdarix.staff.client.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One shop block of the confirm-order page: the shop (brand) and the goods ordered from it. The
 * count and total are computed from the goods.
 */
public class ConfirmOrderItemEntity implements Serializable {

    private static final long serialVersionUID = -6052869101924716236L;

    private String productBrand;
    private int shopId;
    private String delivaryType;
    private List<OrderSimpleEntity.DataEntity> array = new ArrayList<>();

    public ConfirmOrderItemEntity() {
    }

    public String getProductBrand() {
        return productBrand;
    }

    public void setProductBrand(String productBrand) {
        this.productBrand = productBrand;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public List<OrderSimpleEntity.DataEntity> getArray() {
        return array;
    }

    public void setArray(List<OrderSimpleEntity.DataEntity> array) {
        this.array = array;
    }

    /**
     * Number of pieces over all goods of this shop.
     */
    public int getGoodCount() {
        int count = 0;
        if (array != null) {
            for (OrderSimpleEntity.DataEntity entity : array) {
                count += entity.getCount();
            }
        }
        return count;
    }

    /**
     * Sum of unit price times count over all goods of this shop.
     */
    public double getTotalPrice() {
        double total = 0;
        if (array != null) {
            for (OrderSimpleEntity.DataEntity entity : array) {
                total += entity.getPro_price() * entity.getCount();
            }
        }
        return total;
    }

    public String getDelivaryType() {
        return delivaryType;
    }
}
