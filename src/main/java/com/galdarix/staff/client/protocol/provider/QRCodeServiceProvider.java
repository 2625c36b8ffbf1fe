/*
 * Hands out handler instances from its own container, so each provider, and each factory that
 * creates one, keeps its own set of cached handlers.
 */
package com.galdarix.staff.client.protocol.provider;

import com.galdarix.staff.client.protocol.QRCodeResult;

public class QRCodeServiceProvider{
	QRServiceContainer mContainer = new QRServiceContainer();
	

	public QRCodeResult provide(Class<? extends QRCodeResult> clz) {
		return mContainer.provide(clz);
	}
}
