/*
 * Read-only view of an ordered product line, with its creation time as a CharSequence.
 */
package com.galdarix.staff.client.entity;

public interface ProductListByOrderModel {

	String getNum();

	String getId();

	String getProductName();

	String getPrice();

	String getCount();

	CharSequence getCreateTime();

}
