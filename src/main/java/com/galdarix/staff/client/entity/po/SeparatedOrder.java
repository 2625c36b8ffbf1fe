/*
 * One split part of an order, bound from JSON and exposed through SeparateOrderModel, with setters
 * that change its delivery type, address, date, count, state and sort in place. The delivery date
 * is kept only as text in DeliveryTime. setChooseTime writes it as "year/month/day", and
 * getChooseTimeAsCalendar reads it back, accepting that slash form or a form with Chinese year,
 * month and day markers. toSeparatedTransmitEntity copies the editable fields into a new
 * SeparatedTransmitEntity, numbered by list position.
 */
package com.galdarix.staff.client.entity.po;

import com.google.gson.annotations.SerializedName;
import com.galdarix.staff.client.entity.SeparateOrderModel;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SeparatedOrder implements SeparateOrderModel{

    /**
     * The two delivery-type strings listed in the DelveryType note, held as constants.
     */
    public static final String DISTRIBUTED = "邮寄";
    public static final String PICK_UP = "自取";

    @SerializedName("State")
    public String State;
    @SerializedName("PayType")
    public String PayType;
    @SerializedName("ExpressNumber")
    public String ExpressNumber;//物流单号
    @SerializedName("Num")
    public int Num; //分单数量
    @SerializedName("id")
    public String id;
    @SerializedName("Address")
    public String Address; //收货地址
    @SerializedName("CreateTime")
    public String CreateTime; //创建时间
    /**
     * The JSON key and the field are both spelled DelveryType. getDeliveryType and setDeliveryType
     * are the interface names for this same field.
     */
    @SerializedName("DelveryType")
    public String DelveryType; //配送方式：邮寄或自取
    @SerializedName("DeliveryTime")
    public String DeliveryTime;//配送时间
    @SerializedName("DeliveryState")
    public String DeliveryState; //配送状态：待邮寄或完成
    @SerializedName("eggid")
    public String eggid; //蛋类ID
    /**
     * @see com.galdarix.staff.client.entity.po.SeparatedTransmitEntity#isIncrementElement
     */
    private boolean isIncrementElement;
    /**
     * Not annotated, so Gson binds it under the key "sort". setSort writes it, and
     * toSeparatedTransmitEntity derives the copy's value from the position instead.
     */
    public int sort;
    @Override
    public void setIncrementElement(boolean incrementElement) {
        isIncrementElement = incrementElement;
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
    public String getDeliveryState() {
        return DeliveryState;
    }

    @Override
    public String getDeliveryStatus() {
        // Reads DeliveryState, the same field as getDeliveryState.
        return DeliveryState;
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
    public int getSort() {
        return sort;
    }

    @Override
    public void setChooseTime(String year, String month, String day) {
        // The arguments are Strings, so MessageFormat inserts them as given, with no number
        // formatting or zero padding. ("2", "3", "4") gives "2/3/4".
        this.DeliveryTime = MessageFormat.format("{0}/{1}/{2}", year, month, day);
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
    public void setAddress(String s) {
        this.Address = s;
    }

    @Override
    public String getAddress() {
        return Address;
    }

    @Override
    public boolean isIncrementElement() {
        return this.isIncrementElement;
    }

    @Override
    public String getChooseTime() {
        return DeliveryTime;
    }

    @Override
    public int getChooseCount() {
        return Num;
    }

    /**
     * Tries "yyyy/MM/dd", the form setChooseTime writes, and on ParseException tries the marker
     * form. If both fail, it prints both traces and returns null. A null DeliveryTime is not
     * caught: replace throws NullPointerException, which propagates.
     */
    @Override
    public Calendar getChooseTimeAsCalendar() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        try {
            // The comma-free text is written back into DeliveryTime, so this getter changes the
            // field as a side effect.
            DeliveryTime = DeliveryTime.replace(",", "");
            Date date = sdf.parse(DeliveryTime);
            Calendar calendar = Calendar.getInstance();
            // The Calendar uses the default time zone and locale. Since the patterns carry no
            // time, it points at midnight of the parsed day.
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
                // The field is already comma-free from the first attempt. Repeating the replace
                // leaves it unchanged.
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
    public String getId() {
        return id;
    }

    /**
     * position is zero-based, so position 0 gives sort 1. eggid, PayType, ExpressNumber and
     * CreateTime are not carried into the copy.
     */
    public SeparatedTransmitEntity toSeparatedTransmitEntity(int position){
        SeparatedTransmitEntity entity = new SeparatedTransmitEntity();
        entity.setDeliveryType(getDeliveryType());
        entity.setAddress(Address);
        // Uses the single-string setChooseTime overload, so DeliveryTime is copied as stored
        // rather than rebuilt from year, month and day.
        entity.setChooseTime(DeliveryTime);
        entity.setChooseCount(Num);
        entity.setState(getState());
        entity.setId(getId());
        entity.setDeliveryState(getDeliveryState());
        // The copy is always marked as not an increment element, whatever this order's own flag
        // holds.
        entity.setIncrementElement(false);
        entity.setSort(position+1);
        return entity;
    }
}
