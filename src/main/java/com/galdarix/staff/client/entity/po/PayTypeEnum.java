package com.galdarix.staff.client.entity.po;

/**
 * One payment method offered by the server (Api/Ecological payment types): its label and icon URL.
 */
public class PayTypeEnum {
    public String payType;
    public String icon;
}
