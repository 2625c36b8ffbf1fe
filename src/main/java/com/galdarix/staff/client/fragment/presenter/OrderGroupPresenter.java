package com.galdarix.staff.client.fragment.presenter;

import com.galdarix.staff.client.fragment.contract.OrderGroupContract;
import com.galdarix.staff.client.fragment.model.OrderGroupModel;
import com.galdarix.staff.client.ui.view.NetworkViewInterface;

public class OrderGroupPresenter implements OrderGroupContract.Presenter
{
    private OrderGroupContract.View view;
    public OrderGroupModel model;

    public OrderGroupPresenter(OrderGroupContract.View view)
    {
        this.view=view;
        model=new OrderGroupModel();
    }

    public OrderGroupPresenter getOrderList(int orderStatus, int dews, NetworkViewInterface networkViewInterface, NetworkViewInterface.EmptyDataViewInterface emptyDataViewInterface)
    {
        model.getOrderList(orderStatus,dews,networkViewInterface,emptyDataViewInterface);
        return this;
    }

    public void nextPage(int orderStatus, int dews, NetworkViewInterface networkViewInterface, NetworkViewInterface.EmptyDataViewInterface emptyDataViewInterface)
    {
        model.nextPage(orderStatus,dews,networkViewInterface,emptyDataViewInterface);
    }

    public void resetPage(){
        model.reset();
    }
}
