/*
 * Renders a value of type T into a Bitmap sized to the given image width.
 */
package com.galdarix.staff.client.protocol.adapter;

import android.graphics.Bitmap;

public interface JsonQRCodeParser<T>{
	public Bitmap parse(T jsonObject, int imageWidth);
}
