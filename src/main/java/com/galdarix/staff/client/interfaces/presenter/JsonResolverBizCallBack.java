/*
 * Callback for a parsed server reply: success data, business error, or request failure.
 */
package com.galdarix.staff.client.interfaces.presenter;

public interface JsonResolverBizCallBack {

	void onDataSuccess(String data, String code, String msg);

	void onDataError(int failure, String code, String data);

	void onRequestFailure(int failure, String message);

}
