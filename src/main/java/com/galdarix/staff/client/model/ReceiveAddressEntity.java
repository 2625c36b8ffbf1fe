package com.galdarix.staff.client.model;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A delivery address of the user, cached locally. receiveAddressId is the server id of the
 * address; isCommon marks the default one. The whole object also travels to the server as JSON.
 */
@Table(name = "ReceiveAddressEntity")
public class ReceiveAddressEntity implements Serializable {

    private static final long serialVersionUID = 7725640316993460113L;

    /**
     * Row key of the local table.
     */
    @Id
    public int id;
    public String receiveAddressId;
    public String receiverName;
    public String mPhone;
    public String province;
    public String city;
    public String district;
    public String street;
    public String detailAddress;
    public String address;
    public boolean isCommon;

    public ReceiveAddressEntity() {
    }

    public String getReceiveAddressId() {
        return receiveAddressId;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getmPhone() {
        return mPhone;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "ReceiveAddressEntity{id=" + id + ", receiveAddressId='" + receiveAddressId + "', receiverName='"
                + receiverName + "', mPhone='" + mPhone + "', address='" + address + "', isCommon=" + isCommon + "}";
    }
}
