/*
 * Order-list view using the network callbacks with empty-data states.
 */
package com.galdarix.staff.client.view;

public interface MyOrderView extends ComplexNetworkViewInterface.NoDataView {
	
}
