package com.galdarix.staff.client.contract;

import com.galdarix.staff.client.ui.view.NetworkViewInterface;
import com.galdarix.staff.client.view.OrderDetailPageView;

/**
 * MVP contract of the order-detail page.
 */
public class OrderDetailPageContract {

    public interface Model {
    }

    public interface Presenter {
        /**
         * Loads the detail of an order and reports it to view, or an empty state to emptyDataView.
         */
        void getDetail(int uid, String orderId, OrderDetailPageView view,
                       NetworkViewInterface.EmptyDataViewInterface emptyDataView);
    }
}
