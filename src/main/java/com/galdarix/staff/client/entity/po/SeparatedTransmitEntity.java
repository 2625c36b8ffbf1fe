/*
 * A plain SeparateOrderModel holder with public fields and no serialization annotations, filled
 * field by field by SeparatedOrder.toSeparatedTransmitEntity. It keeps the delivery date as text
 * in DeliveryTime, set either from year, month and day strings joined with slashes or as a raw
 * string. getChooseTimeAsCalendar parses that text with the same two formats SeparatedOrder uses.
 * Some fields have two accessor pairs: Num through getNum and getChooseCount, and DelveryType
 * through getDelveryType and getDeliveryType.
 */
package com.galdarix.staff.client.entity.po;

import com.galdarix.staff.client.entity.SeparateOrderModel;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * deliveryTime 分单时间
 * deliveryType 分单类型
 */
public class SeparatedTransmitEntity implements SeparateOrderModel{


    /**
     * Public and also read through isIncrementElement. Copies made by SeparatedOrder start with it
     * false.
     */
    public boolean isIncrementElement;
    public int Num;
    public String DeliveryState;
    public String id;
    public String DeliveryTime;
    public String DelveryType; // 有些接口是 DeliveryType, 略不同.
    public String State;
    public String Address;

    /**
     * Starts at 1 when filled by SeparatedOrder.toSeparatedTransmitEntity, which stores position +
     * 1.
     */
    public int sort;

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Reads the same field as getChooseCount.
     */
    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }

    public void setDeliveryState(String deliveryState) {
        DeliveryState = deliveryState;
    }

    public String getDeliveryTime() {
        return DeliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        DeliveryTime = deliveryTime;
    }

    /**
     * Reads the same field as getDeliveryType.
     */
    public String getDelveryType() {
        return DelveryType;
    }

    public void setDelveryType(String delveryType) {
        DelveryType = delveryType;
    }

    @Override
    public void setState(String s) {
        this.State = s;
    }

    @Override
    public String getState() {
        return State;
    }

    @Override
    public String getDeliveryState() {
        return DeliveryState;
    }

    @Override
    public String getDeliveryStatus() {
        return null;
    }

    @Override
    public boolean isIncrementElement() {
        return this.isIncrementElement;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public void setIncrementElement(boolean incrementElement) {
        this.isIncrementElement = incrementElement;
    }

    @Override
    public void setDeliveryType(String deliveryType) {
        this.DelveryType = deliveryType;
    }

    @Override
    public String getDeliveryType() {
        return DelveryType;
    }

    @Override
    public int getChooseCount() {
        return this.Num;
    }

    @Override
    public String getChooseTime() {
        return this.DeliveryTime;
    }

    /**
     * Same two-step parse as SeparatedOrder: the slash form first, then the marker form, and null
     * when both fail. DeliveryTime is rewritten without commas as a side effect and must not be
     * null.
     */
    @Override
    public Calendar getChooseTimeAsCalendar() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        try {
            DeliveryTime = DeliveryTime.replace(",", "");
            Date date = sdf.parse(DeliveryTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                DeliveryTime = DeliveryTime.replace(",", "");
                Date date = format.parse(DeliveryTime);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                return calendar;
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getSort() {
        return sort;
    }

    @Override
    public void setChooseTime(String year, String month, String day) {
        // String arguments are inserted unpadded, so ("2", "3", "4") becomes "2/3/4". That is the
        // slash form getChooseTimeAsCalendar tries first.
        this.DeliveryTime = MessageFormat.format("{0}/{1}/{2}", year, month, day);
    }

    /**
     * Stores the text unchanged. Only text in one of the two formats getChooseTimeAsCalendar knows
     * will later parse into a Calendar.
     */
    public void setChooseTime(String chooseTime) {
        this.DeliveryTime = chooseTime;
    }

    @Override
    public void setChooseCount(int count) {
        this.Num = count;
    }

    @Override
    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public void setAddress(String address) {
        this.Address = address;
    }

    @Override
    public String getAddress() {
        return Address;
    }


    @Override
    public String toString() {
        // Shows only Num, DelveryType, Address and DeliveryTime. id, State, DeliveryState, sort
        // and the increment flag are left out.
        return "SeparatedTransmitEntity{" +
                "Num=" + Num +
                ", DelveryType='" + DelveryType + '\'' +
                ", Address='" + Address + '\'' +
                ", DeliveryTime='" + DeliveryTime + '\'' +
                '}';
    }
}
