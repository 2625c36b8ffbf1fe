/*
 * Fields a customer-service list row shows: avatar, phone, name, shop id, shop name.
 */
package com.galdarix.staff.client.view;

public interface CustomerServiceAdapterDataInterface {
	/**
	 * 客服的头像
	 */
	public String getImg();
	
	/**
	 * 客服的电话
	 */
	public String getCellPhone();
	
	/**
	 * 客服的姓名
	 */
	public String getName();
	
	/**
	 * Shop id
	 */
	public int getId();
	
	/**
	 * 店名
	 */
	public String getShopName();
}
