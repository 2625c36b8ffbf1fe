/*
 * Catch-all for plain text: accepts strings with no "://" that do not start with '{' or '[', e.g.
 * "AB12345", and exposes the raw string as its result.
 */
package com.galdarix.staff.client.protocol;

public class OtherSequenceQREntityResult extends AbstractQRResultActions {
	private String result;

	@Override
	public boolean isCurrentType(String value) {
		this.result = value;
		if(!value.contains("://")){
			if(!value.startsWith("{") && !value.startsWith("[")){
				return true;
			}
		}
		return false;
	}

	@Override
	public void afterAction(Object value) {
		String v = (String) value;
	}

	@Override
	public String getResult() {
		return result;
	}

	@Override
	public QRCodeResult handleCurrentResult() {
		return this;
	}
}
