/*
 * Contract for scanned-code handlers: isCurrentType tests and stores the text, handleCurrentResult
 * prepares the result, and doAction runs the added actions on it.
 */
package com.galdarix.staff.client.protocol;

import com.galdarix.staff.client.interfaces.view.IQRCodeView;

public interface QRCodeResult {
	interface QRResultAction{
		public void onAction(Object obj);
	}
	public void setQRCodeViewController(IQRCodeView controller);
	public boolean isCurrentType(String result); 
	public QRCodeResult handleCurrentResult();
	public QRCodeResult addAction(QRResultAction action);
	
	public QRCodeResult doAction();
}
