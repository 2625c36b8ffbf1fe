/*
 * A simple view that can report the total price of its commodities.
 */
package com.galdarix.staff.client.view;

public interface ConfirmOrderView extends SimpleViewInterface {
	public double getAllCommoditysPrice();
}
