/*
 * Base for scanned-code handlers: it collects listener actions, and doAction passes getResult to
 * each action in the order added and finally to the subclass's afterAction. The view controller
 * must be set before doAction, since subclasses reach it through getQrCodeView.
 */
package com.galdarix.staff.client.protocol;

import com.galdarix.staff.client.interfaces.view.IQRCodeView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractQRResultActions implements QRCodeResult {
	List<QRResultAction> resultActions = new ArrayList<QRResultAction>();
	private IQRCodeView qrCodeView;

	@Override
	public QRCodeResult addAction(QRResultAction action) {
		// Null actions are dropped so doAction never calls into null; returning this lets callers
		// chain addAction calls.
		if(action != null){
			this.resultActions.add(action);
		}
		return this;
	}
	
	public IQRCodeView getQrCodeView() {
		return qrCodeView;
	}

	@Override
	public QRCodeResult doAction() {
		for (int i = 0; i < resultActions.size(); i++) {
			resultActions.get(i).onAction(getResult());
		}
		afterAction(getResult());
		return this;
	}

	@Override
	public void setQRCodeViewController(IQRCodeView qrCodeView) {
		this.qrCodeView = qrCodeView;
	}
	public abstract void afterAction(Object value);
	public abstract Object getResult();

	@Override
	public QRCodeResult handleCurrentResult() {
		return this;
	}
}
