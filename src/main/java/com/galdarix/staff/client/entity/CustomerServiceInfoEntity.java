package com.galdarix.staff.client.entity;

import com.galdarix.staff.client.view.CustomerServiceAdapterDataInterface;

/**
 * A customer-service contact of a shop (Api/Ecological GetCustomerService*). The staff id is the
 * IM user id used to open a chat with the contact.
 */
public class CustomerServiceInfoEntity implements CustomerServiceAdapterDataInterface {

    public int StaffId;
    public String Name;
    public String Img;
    public String Mobile;
    public String StoreName;
    public int Sort;

    public CustomerServiceInfoEntity() {
    }

    public void setSort(int sort) {
        Sort = sort;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setStaffId(int staffId) {
        StaffId = staffId;
    }

    @Override
    public String getImg() {
        return Img;
    }

    @Override
    public String getCellPhone() {
        return Mobile;
    }

    @Override
    public String getName() {
        return Name;
    }

    @Override
    public int getId() {
        return StaffId;
    }

    @Override
    public String getShopName() {
        return StoreName;
    }
}
