/*
 * Returns the concrete adapter typed only as BaseListViewWithPageAdapter, so the screen uses the
 * paging API.
 */
package com.galdarix.staff.client.adapter.factory;

import com.galdarix.staff.client.adapter.ItemProductListByOrderAdapter;
import com.galdarix.staff.client.adapter.base.BaseListViewWithPageAdapter;
import com.galdarix.staff.client.ui.ProductListBySpecificOrderActivity;

/** Builds the paged list adapters for their screens. */
public class AdapterFactory {

    /**
     * Each call builds a new adapter for the given activity.
     */
    public static BaseListViewWithPageAdapter createProductListByOrderAdapterInstance(ProductListBySpecificOrderActivity activity) {
        return new ItemProductListByOrderAdapter(activity);
    }
}
