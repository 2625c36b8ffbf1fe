/*
 * Holds a single listener, set through the setter, whose onReceive method takes an Exception.
 */
package com.galdarix.staff.client.port;

public class ExceptionCallBalk {

	
	public OnReceiveException onReceiveException;

	public void setOnReceiveException(OnReceiveException onReceiveException) {
		this.onReceiveException = onReceiveException;
	}
	
	public interface OnReceiveException {
		public void onReceive(Exception e);
	}
	
	
}
