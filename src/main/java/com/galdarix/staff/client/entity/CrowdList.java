/*
 * Holds the parsed Api/User/CrowdList reply; Gson fills the private fields by reflection, and only
 * the group list is exposed, which is null when the reply has no data key.
 */
package com.galdarix.staff.client.entity;

import com.galdarix.staff.client.entity.socialpojo.CrowdItem;

import java.util.List;

/**
 * Response of Api/User/CrowdList: {"result":..,"msg":..,"data":[groups]}.
 */
public class CrowdList {

    private int result;
    private String msg;
    private List<CrowdItem> data;

    public List<CrowdItem> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CrowdList{result=" + result + ", msg='" + msg + "', data=" + data + "}";
    }
}
