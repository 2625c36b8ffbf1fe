/*
 * Payment screen hooks for progress, success or failure messages, and leaving the screen or its
 * stack.
 */
package com.galdarix.staff.client.view;

public interface PaymentView {
	public void showProgress(String message);

	public void dismissProgress();
	
	public void exchangeSuccessTip(String toastMessage);
	
	public void killActivityStacks();
	
	public void goToSeparateOrder();
	
	public void finishSelf();
	
	public void exchangeFailed(String message);
	
}
