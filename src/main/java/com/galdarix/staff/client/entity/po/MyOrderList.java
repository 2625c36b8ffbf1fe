/*
 * Response holding a status code, a message and a list of OrderDetail, which Gson fills through
 * the annotated keys. Getters return the stored fields as they are.
 */
package com.galdarix.staff.client.entity.po;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyOrderList implements Serializable{
    @SerializedName("msg")
    public String msg;
    @SerializedName("result")
    public int result;
    @SerializedName("data")
    public List<OrderDetail> data;


    public int getResult() {
        return result;
    }

    /**
     * Each setter returns this so calls can be chained, as in new
     * MyOrderList().setResult(1).setMsg("ok").
     */
    public MyOrderList setResult(int result) {
        this.result = result;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public MyOrderList setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public List<OrderDetail> getData() {
        return data;
    }

    public MyOrderList setData(List<OrderDetail> data) {
        this.data = data;
        return this;
    }


}
