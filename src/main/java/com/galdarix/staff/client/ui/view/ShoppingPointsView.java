/*
 * Adds list appending, progress display, refresh and a points value string on top of the
 * empty-state callbacks.
 */
package com.galdarix.staff.client.ui.view;

import com.galdarix.staff.client.entity.ShoppingPointsRunningAccountEntity;

import java.util.List;

public interface ShoppingPointsView extends NetworkViewInterface.EmptyDataViewInterface {
    void addIntoList(List<ShoppingPointsRunningAccountEntity> list);

    void showProgress();

    void notifyData();

    void setPointsValue(String value);
}
