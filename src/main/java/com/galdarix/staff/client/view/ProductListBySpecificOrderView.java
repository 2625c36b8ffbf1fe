/*
 * Per-order product list using network callbacks with empty-data states.
 */
package com.galdarix.staff.client.view;

public interface ProductListBySpecificOrderView extends ComplexNetworkViewInterface.NoDataView {
	
}
