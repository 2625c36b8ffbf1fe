/*
 * Contract for an order row with address, state, sort, choice count, delivery fields and choice
 * time. The choice time is exposed both as text and as a Calendar.
 */
package com.galdarix.staff.client.entity;

import java.util.Calendar;

public interface SeparateOrderModel {

	String getId();

	String getAddress();

	void setAddress(String address);

	String getState();

	void setState(String state);

	int getSort();

	void setSort(int sort);

	int getChooseCount();

	void setChooseCount(int ChooseCount);

	String getDeliveryType();

	void setDeliveryType(String deliveryType);

	String getDeliveryState();

	String getChooseTime();

	Calendar getChooseTimeAsCalendar();

	/**
	 * Takes the raw time together with a parse format and a display format.
	 */
	void setChooseTime(String time, String format, String showFormat);

	boolean isIncrementElement();

	void setIncrementElement(boolean isIncrementElement);

    String getDeliveryStatus();
}
