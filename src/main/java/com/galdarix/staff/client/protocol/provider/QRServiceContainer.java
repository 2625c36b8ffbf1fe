/*
 * Lazily creates and caches one handler per class, keyed by canonical class name, so repeated
 * requests share state such as the stored scan text.
 */
package com.galdarix.staff.client.protocol.provider;

import com.galdarix.staff.client.protocol.QRCodeResult;

import java.util.HashMap;

public class QRServiceContainer {
	public final HashMap<String, QRCodeResult> mServiceMap = new HashMap<String, QRCodeResult>();

	public QRCodeResult provide(Class<? extends QRCodeResult> clz) {
		String key = clz.getCanonicalName();
		// one cached instance per result class
		if (!mServiceMap.containsKey(key)) {
			try {
				// Needs an accessible no-argument constructor; if creation fails, nothing is
				// stored, null is returned and the next call tries again.
				QRCodeResult service = clz.newInstance();
				mServiceMap.put(key, service);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return mServiceMap.get(key);
	}
}
