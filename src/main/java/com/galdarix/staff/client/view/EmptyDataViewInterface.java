/*
 * List states a view shows: loaded, end, empty, offline, server error.
 */
package com.galdarix.staff.client.view;

public interface EmptyDataViewInterface {
	public void loadFinished();
	public void noMoreData();
	public void noData();
	public void networkUnavailable();
	public void serverError();
}
