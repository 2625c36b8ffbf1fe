/*
 * Gives adapters access to their hosting base action-bar activity.
 */
package com.galdarix.staff.client.view;

import com.galdarix.staff.client.ui.base.BaseActionBarActivity;

public interface BaseAdapterContext {

	public BaseActionBarActivity getBaseActivity();
}
