/*
 * Presenter that owns one OrderGroupModel and forwards order-list loading and paging to it. The
 * view callbacks are passed with each call, and the model's page counter is the only paging state.
 */
package com.galdarix.staff.client.fragment.presenter;

import com.galdarix.staff.client.fragment.contract.OrderGroupContract;
import com.galdarix.staff.client.fragment.model.OrderGroupModel;
import com.galdarix.staff.client.ui.view.NetworkViewInterface;

public class OrderGroupPresenter implements OrderGroupContract.Presenter
{
    private OrderGroupContract.View view;
    /**
     * Public so callers can read paging state such as isFirstPage from the model directly.
     */
    public OrderGroupModel model;

    public OrderGroupPresenter(OrderGroupContract.View view)
    {
        this.view=view;
        model=new OrderGroupModel();
    }

    /**
     * Loads the current page without advancing it, and returns this so calls can be chained.
     */
    public OrderGroupPresenter getOrderList(int uid, int orderStatus, NetworkViewInterface networkViewInterface, NetworkViewInterface.EmptyDataViewInterface emptyDataViewInterface)
    {
        model.getOrderList(uid,orderStatus,networkViewInterface,emptyDataViewInterface);
        return this;
    }

    public void nextPage(int uid, int orderStatus, NetworkViewInterface networkViewInterface, NetworkViewInterface.EmptyDataViewInterface emptyDataViewInterface)
    {
        model.nextPage(uid,orderStatus,networkViewInterface,emptyDataViewInterface);
    }

    /**
     * Sets the counter back to 1 so the next getOrderList fetches the first page.
     */
    public void resetPage(){
        model.reset();
    }
}
