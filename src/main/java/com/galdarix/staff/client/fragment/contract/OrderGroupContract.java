/*
 * Groups empty View, Presenter and Model marker interfaces under one contract.
 */
package com.galdarix.staff.client.fragment.contract;

public interface OrderGroupContract {

    interface View {
    }

    interface Presenter {
    }

    interface Model {
    }

}
