package com.galdarix.staff.client.protocol;

import android.net.Uri;

/**
 * Handles scanned values that start with the haierplus scheme.
 */
public class HaierPlusQREntityResult extends AbstractQRResultActions {
	private String result;
	Uri uri = null;

	@Override
	public boolean isCurrentType(String value) {
		this.result = value;
		// Throws on a null value.
		return value.startsWith("haierplus://");
	}

	@Override
	public QRCodeResult handleCurrentResult() {
		uri = Uri.parse(result);
		return this;
	}

	@Override
	public void afterAction(Object value) {
		Uri haierPlusScheme = (Uri) value;
	}

	@Override
	public Uri getResult() {
		return uri;
	}
}
