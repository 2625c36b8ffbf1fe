/*
 * Empty-data list view that also reports its own shop id and activity.
 */
package com.galdarix.staff.client.view;

import com.galdarix.staff.client.ui.base.BaseActionBarActivity;

public interface CustomerServicesView extends EmptyDataViewInterface {
	public int getMySelfShopId();
	public BaseActionBarActivity getThisActivity();
}
