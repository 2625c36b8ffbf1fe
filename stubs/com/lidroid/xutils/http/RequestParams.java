// Stand-in for xUtils 2 (com.lidroid.xutils.http.RequestParams): query-string parameters and
// body parameters of one HttpUtils request, kept in the order added. Callers pass numbers as well
// as strings; a value is sent as its String.valueOf text, and a File body value is sent as a
// multipart file part.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {

    private final List<Map.Entry<String, String>> queryStringParams = new ArrayList<Map.Entry<String, String>>();
    private final List<Map.Entry<String, Object>> bodyParams = new ArrayList<Map.Entry<String, Object>>();

    public RequestParams() {
    }

    public void addQueryStringParameter(String name, Object value) {
        queryStringParams.add(new AbstractMap.SimpleImmutableEntry<String, String>(name, text(value)));
    }

    public void addBodyParameter(String name, Object value) {
        Object stored = value instanceof File ? value : text(value);
        bodyParams.add(new AbstractMap.SimpleImmutableEntry<String, Object>(name, stored));
    }

    private static String text(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    /** Query parameters as name=value entries, in the order added. */
    public List<Map.Entry<String, String>> getQueryStringParams() {
        return queryStringParams;
    }

    /** Body parameters; each value is a String (or null) or a File. */
    public List<Map.Entry<String, Object>> getBodyParams() {
        return bodyParams;
    }

    public boolean hasFileParams() {
        for (Map.Entry<String, Object> e : bodyParams) {
            if (e.getValue() instanceof File) return true;
        }
        return false;
    }
}
