/*
 * Base class for request listeners that ignores loadSuccess and leaves the three reply callbacks
 * abstract, so a subclass handles only success, data error and request failure.
 */
package com.galdarix.staff.client.ui.model;

import com.yiw.circledemo.mvp.model.IDataRequestListener;

public abstract class DataRequestResult implements IDataRequestListener {
    @Override
    public void loadSuccess(Object model) {

    }

    @Override
    public abstract void onDataSuccess(String message,String data,String extra) ;

    @Override
    public abstract void onDataError(int errcode,String message,String extra);

    @Override
    public abstract void onRequestFailure(int errcode,String message);

}
