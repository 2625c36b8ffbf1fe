/*
 * Result callbacks for a network request: transport failure, non-success replies, success data,
 * and progress updates with a fraction.
 */
package com.galdarix.staff.client.view;

public interface ComplexNetworkViewInterface {

	public void onNetworkFailure(int networkStatus, final String returnCode);

	public void onOtherResponse(final int statusCode, final String returnCode,
			final String returnMessage);

	public void onSuccess(final Object data, final String returnMessage);

	public void onProgressResponse(final Object data, float progress,
			final String message);

	/**
	 * Joins these network callbacks with the empty-data states for list screens.
	 */
	public interface NoDataView extends EmptyDataViewInterface {

	}
}
