/*
 * Serializes any object to JSON with Gson, logs the text, and encodes that JSON as a square QR
 * bitmap through the inherited generate.
 */
package com.galdarix.staff.client.protocol.qrprovider;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.galdarix.staff.client.protocol.adapter.JsonQRCodeParser;
import com.galdarix.staff.client.util.Logger;

/**
 * 将对象转换成 JSON 后生成二维码
 *
 * @param <T>
 */
public class JsonQRCodeGenerator<T> extends AbsQRGenerator implements JsonQRCodeParser<T> {

    @Override
    public Bitmap parse(T data, int target) {
        return generateJsonEntity(data, target);
    }

    public Bitmap generateJsonEntity(T data, int target) {
        Gson gson = new Gson();
        // Gson writes a null object as the text "null", so null data still yields a code.
        String json = gson.toJson(data);
        Logger.i(this, " generateJsonEntity: " + json);
        return generate(json, target);
    }
}
