/*
 * Groups shopping-order and payment endpoints as nested classes of an interface, so every field is
 * implicitly public static final and the nested classes are static. ShoppingOrder.DEV_MODE is the
 * one mutable field; host() and endPoint() read it on each call, so a change made by
 * CustomerApp.initSwitches affects calls made afterward.
 */
package com.galdarix.staff.client.app;

import java.util.Map;

public interface ConstantsShoppingOrder {
    boolean isShowingRetrofitLog = true;
    /**
     * Always uses RELEASE_HOST; DEV_MODE has no effect on it.
     */
    String PRODUCT_WEB_OUTTER_BASE_URL = "http://" + ShoppingOrder.RELEASE_HOST + "/Wap/Show/GoodsSharedMsg/";

    class ShoppingOrder {
        public static boolean DEV_MODE = true;
        public static final String DEV_HOST = "192.168.1.65:1188";
        public static final String RELEASE_HOST = "203.0.113.10:1287";
        public static String host() {
            return DEV_MODE ? DEV_HOST : RELEASE_HOST;
        }

        public static final String END_POINT_FOR_DEV = "http://"+DEV_HOST+"/Api/Ecological/";
        public static final String END_POINT_RELEASE = "http://"+RELEASE_HOST+"/Api/Ecological/";

        public static String endPoint() {
            return DEV_MODE ? END_POINT_FOR_DEV : END_POINT_RELEASE;
        }
    }

    class AlipayWeb {
        public static final String ALIPAY_END_POINT = "http://pay.shop.example/?";

        /**
         * Appends key=value& for each entry in the map's iteration order, then drops the trailing
         * ampersand; e.g. N1 with {a=1, b=2} gives N1a=1&b=2.
         */
        public static String buildUrlForAlipay(String orderNumber, Map<String, String> dataMap) {
            StringBuffer sb = new StringBuffer(orderNumber);
            for (Map.Entry<String, String> item : dataMap.entrySet()) {
                sb.append(item.getKey() + "=" + item.getValue() + "&");
            }
            return sb.substring(0, sb.length() - 1).toString();
        }

        /**
         * Same joining, but prefixed with ALIPAY_END_POINT, whose ? starts the query.
         */
        public static String buildUrlForAlipay(Map<String, String> dataMap) {
            StringBuffer sb = new StringBuffer(ALIPAY_END_POINT);
            for (Map.Entry<String, String> item : dataMap.entrySet()) {
                sb.append(item.getKey() + "=" + item.getValue() + "&");
            }
            return sb.substring(0, sb.length() - 1).toString();
        }

        public static String endPoint() {
            return ALIPAY_END_POINT;
        }
    }

    class HaiChuangHuiKang {
        public static final String RELEASE_HOST = "http://203.0.113.10:1287/";
        public static final String RELEASE_INDEX_PAGE = "http://203.0.113.10:1009/mobile/home/index";
    }

    /**
     * 解析URL的规则
     */
    class ImageUrlTake {
        /**
         * Returns the URL unchanged.
         */
        public static String replace(String orginalUrl) {
            return orginalUrl;
        }
    }
}
