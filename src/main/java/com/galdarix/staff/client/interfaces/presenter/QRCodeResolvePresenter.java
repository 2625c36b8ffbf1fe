/*
 * Turns scanned QR text into an action: the factory picks a handler for the text, and that handler
 * yields a QRCodeResult. The result gets the view as its controller and then runs.
 */
package com.galdarix.staff.client.interfaces.presenter;

import com.google.zxing.Result;
import com.galdarix.staff.client.interfaces.view.IQRCodeView;
import com.galdarix.staff.client.protocol.QRCodeResult;
import com.galdarix.staff.client.protocol.factory.QRResultDispatcherFactory;

public class QRCodeResolvePresenter {

	//一个控制器
	private IQRCodeView codeView;
	//要进行的活动
	QRCodeResult shouldDoResult = null;
	//QRCode工厂
	QRResultDispatcherFactory mFactory;

	public QRCodeResolvePresenter(IQRCodeView codeView) {
        this.codeView = codeView;
		this.mFactory = new QRResultDispatcherFactory();
    }

	public void obtainResult(Result result) {
		obtainResult(result.getText());
	}

	/**
	 * The controller is set before doAction, so the action can reach the view. shouldDoResult
	 * keeps only the latest result.
	 */
	public void obtainResult(String result) {
		shouldDoResult = mFactory.routeService(result).handleCurrentResult();
		shouldDoResult.setQRCodeViewController(codeView);
		shouldDoResult.doAction();
	}


}
