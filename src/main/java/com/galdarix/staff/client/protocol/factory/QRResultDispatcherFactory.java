/*
 * Chooses which handler should process a scanned string by testing the cached handlers in a fixed
 * order and returning the first match. Each test also stores the string in that handler. The
 * caller still has to call handleCurrentResult and doAction on the returned handler.
 */
package com.galdarix.staff.client.protocol.factory;

import com.galdarix.staff.client.protocol.HaierPlusQREntityResult;
import com.galdarix.staff.client.protocol.HttpQREntityResult;
import com.galdarix.staff.client.protocol.JsonQREntityResult;
import com.galdarix.staff.client.protocol.OtherSequenceQREntityResult;
import com.galdarix.staff.client.protocol.QRCodeResult;
import com.galdarix.staff.client.protocol.provider.QRCodeServiceProvider;
import com.galdarix.staff.client.util.Logger;

public class QRResultDispatcherFactory {

	QRCodeServiceProvider mProvider = null;

	public QRResultDispatcherFactory() {
		mProvider = new QRCodeServiceProvider();
	}

	public QRCodeResult routeService(String result) {
		QRCodeResult httpEr = mProvider.provide(HttpQREntityResult.class);

		QRCodeResult jsonEr = mProvider.provide(JsonQREntityResult.class);

		QRCodeResult otherEr = mProvider.provide(OtherSequenceQREntityResult.class);
		
		QRCodeResult spEr = mProvider.provide(HaierPlusQREntityResult.class);

		QRCodeResult realEr = null;

		if (httpEr.isCurrentType(result)) {
			realEr = httpEr;
			Logger.i(this, " result is type of HttpQREntityResult");
		} else if (jsonEr.isCurrentType(result)) {
			realEr = jsonEr;
			Logger.i(this, " result is type of JsonQREntityResult");
		} else if (otherEr.isCurrentType(result)) {
			realEr = otherEr;
			Logger.i(this, " result is type of OtherSequenceQREntityResult");
		}else if(spEr.isCurrentType(result)){
			realEr = spEr;
			Logger.i(this, " result is type of HaierPlusQREntityResult");
		} else {
			// unknown content falls back to the http handler
			realEr = httpEr;
			Logger.i(this, " result is type of [NOT AVAILABLE]");
		}
		return realEr;
	}
}
