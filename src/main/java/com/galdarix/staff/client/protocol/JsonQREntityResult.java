/*
 * Accepts any text that parses as a JSON object and keeps the object parsed in isCurrentType as
 * the result, so no handleCurrentResult step is needed.
 */
package com.galdarix.staff.client.protocol;

import com.galdarix.staff.client.protocol.entity.SelfNameCard;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonQREntityResult extends AbstractQRResultActions {
	private String result;
	JSONObject json;
	
	@Override
	public boolean isCurrentType(String value) {
		this.result = value;
		try {
			json = new JSONObject(value);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	@Override
	public void afterAction(Object value) {
		try {
			// Only service id 1000, the id SelfNameCard sets for itself, opens the personal data
			// screen; a missing serviceId throws JSONException, which is only logged.
			if(json.getInt("serviceId") == 1000){
				SelfNameCard card = SelfNameCard.objectFromData(json.toString());
				getQrCodeView().gotoPersonalDataActivity(card);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject getResult() {
		return json;
	}

	@Override
	public QRCodeResult handleCurrentResult() {
		return this;
	}
}
