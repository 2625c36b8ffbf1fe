/*
 * Declares a presenter with only an empty constructor.
 */
package com.galdarix.staff.client.presenter;

public class OrderDetailPresenter {
    public OrderDetailPresenter(){
    }
}
