/*
 * Passes detail requests straight to an OrderDetailPageModel that it creates for itself. The model
 * receives the uid, the order id and both views exactly as they are given to getDetail.
 */
package com.galdarix.staff.client.presenter;

import com.galdarix.staff.client.contract.OrderDetailPageContract;
import com.galdarix.staff.client.model.OrderDetailPageModel;
import com.galdarix.staff.client.ui.view.NetworkViewInterface;
import com.galdarix.staff.client.view.OrderDetailPageView;

public class OrderDetailPagePresenter implements OrderDetailPageContract.Presenter {
    OrderDetailPageModel model;
    private OrderDetailPageView view;

    public OrderDetailPagePresenter(OrderDetailPageView view) {
        this.view = view;
        model = new OrderDetailPageModel();
    }

    @Override
    public void getDetail(int uid, String orderId, OrderDetailPageView view, NetworkViewInterface.EmptyDataViewInterface emptyDataView) {
        model.getOrderDetail(uid, orderId, view, emptyDataView);
    }
}
