/*
 * Contract through which callers receive each raw location result.
 */
package com.selrato.corp.capp.utils;

public interface AbstractLocationListener {
    void onReceiveLocation(Object location);
}
