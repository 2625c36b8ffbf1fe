package com.galdarix.staff.client.entity.pojo;

/**
 * A voucher card of the user (Api/Ecological card voucher list).
 */
public class VocherCard {

    public String Subject;
    public String CreateTime;
    public String Usage;
    public String Number;
    public String UserName;

    public String getSubject() {
        return Subject;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    /**
     * Usage state text, e.g. "可使用".
     */
    public String getUsage() {
        return Usage;
    }

    public String getNumber() {
        return Number;
    }

    public String getUserName() {
        return UserName;
    }
}
