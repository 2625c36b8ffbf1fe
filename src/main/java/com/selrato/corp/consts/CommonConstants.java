/*
 * Gathers app-wide flags and URL builders in one interface. Its two fields are implicitly public
 * static final. Two nested abstract classes implement the interface and only expose static
 * methods. QAppApiGateway builds server API and page URLs by appending paths to a base endpoint.
 * QAppWebGateway builds web page URLs, most of which append an androidversion query value from
 * ver(). ver() reads the app's version code by reflection on every call and falls back to 1000.
 * Each method builds a new string per call, and nothing is stored between calls.
 */
package com.selrato.corp.consts;

import android.util.Log;

import java.lang.reflect.Field;

public interface CommonConstants {
    // 当前版本是否为开发版本
    boolean dev = false;

    boolean isShowingRetrofitLog = false;

    /**
     * Server端的接口
     */
    abstract class QAppApiGateway implements CommonConstants {

        /**
         * The base ends with a slash, so every path appended to it in this class starts without
         * one.
         */
        public static String endPoint() {
            return "http://203.0.113.10:1009/";
        }

        /**
         * Returns the same host as endPoint today, but it is a separate method, so comment
         * requests can be pointed elsewhere alone.
         */
        public static String commentEndpoint() {
            return "http://203.0.113.10:1009/";
        }

        public static String defaultLogo() {
            return endPoint() + "images/logo.png";
        }

        public static String shareExternal() {
            return endPoint() + "Mobile/Download/Index?open=1";
        }

        public static String shake() {
            return endPoint() + "Mobile/shaked?standalone=1";
        }

        public static String todayRecommend() {
            return endPoint() + "Mobile/TodayCommend/index?standalone=1";
        }

        public static String xinleNews() {
            return endPoint() + "Mobile/News/Index?type=1&name=今日推荐&standalone=1";
        }

        public static String bar() {
            return endPoint() + "mobile/api/Bar_v4";
        }
    }


    /**
     * Web端的接口
     */
    abstract class QAppWebGateway implements CommonConstants {
        /**
         * Calls ver() each time, so every payment-result URL triggers a reflective lookup.
         */
        public static final String alipayResult() {
            return endPoint() + "wap/tmpl/member/payment_result.html?androidversion=" + ver();
        }

        public static final String alipayResultFail() {
            return endPoint() + "wap/tmpl/member/payment_result_failed.html?androidversion=" + ver();
        }

        /**
         * Uses a fixed host instead of endPoint(). For example, payState 1 and paysn "abc" end in
         * "Result?state=1&paysn=abc&type=wechat".
         */
        public static final String wechatPayForActivty(int payState, String paysn) {
            return String.format("%s/Mobile/AliPay/Result?state=%s&paysn=%s&type=wechat",
                    "https://shop.example/", String.valueOf(payState), paysn);
        }

        public static String login() {
            return endPoint() + "wap/tmpl/member/login.html?androidversion=" + ver() + "&standalone=1";
        }

        public static String myProfile() {
            return endPoint() + "wap/tmpl/member/member.html?androidversion=" + ver() + "&standalone=1";
        }
        public static String checkIn() {
            return endPoint() + "wap/qiandao.html?androidversion=" + ver();
        }


        /**
         * The uid is inserted as a raw path segment; uid "42" gives
         * "<_1287endPoint>Wap/Show/UserNextList/42?androidversion=<ver>&standalone=1".
         */
        public static String myInvites(String uid) {
            return _1287endPoint() + "Wap/Show/UserNextList/" + uid + "?androidversion=" + ver() + "&standalone=1";
        }


        public static String myCommunity() {
            return endPoint() + "Mobile/My/Circle?androidversion=" + ver() + "&standalone=1";
        }

        /**
         * Unlike most neighbours, this URL and myCoinsDetail carry no androidversion parameter.
         */
        public static String myPointsDetail(String uid) {
            return _1287endPoint() + "Wap/Show/IntegralDetail/" + uid + "?standalone=1";
        }

        public static String myCoinsDetail (String uid) {
            return _1287endPoint() + "Wap/Show/CoinDetail/" + uid + "?standalone=1";
        }

        public static String myWatching(String uid) {
            return _1287endPoint() + "Wap/Show/CollectionStoreList/" + uid + "?androidversion=" + ver() + "&standalone=1";
        }

        public static String myFavorite(String uid) {
            return _1287endPoint() + "Wap/Show/CollectionGoodsList/" + uid + "?androidversion=" + ver() + "&standalone=1";
        }

        public static String myDisclose() {
            return endPoint() + "Mobile/My/Disclose?androidversion=" + ver() + "&standalone=1";
        }

        public static String myInteresting() {
            return endPoint() + "Mobile/My/Interesting?androidversion=" + ver() + "&standalone=1";
        }
        /**
         * Qualifies QAppApiGateway.endPoint() explicitly; in the code shown it returns the same
         * string as this class's own endPoint().
         */
        public static String live() {
            return QAppApiGateway.endPoint() + "Mobile/LiveVideo/Index?androidversion=" + ver() + "&standalone=1";
        }

        public static String groupOn() {
            return QAppApiGateway.endPoint() + "Mobile/Buy/index?androidversion=" + ver() + "&standalone=1";
        }


        public static String index() {
            return QAppApiGateway.endPoint() + "Mobile/Home/Index?androidversion=" + ver() + "&standalone=1";
        }

        // 通过反射读取应用模块的 VERSION_CODE，失败时使用 1000
        public static String ver() {
            // Keeps 1000 whenever any reflective step throws, so the method always returns a
            // number string.
            Integer ver = 1000;
            try {
                // Throws ClassNotFoundException, which the catch below handles, when that
                // BuildConfig class is not on the classpath.
                Class<?> cls = Class.forName("com.selrato.corp.capp.BuildConfig");
                Field mVer = cls.getField("VERSION_CODE");
                // The field is static, so get takes null; the int value comes back boxed as an
                // Integer.
                ver = (Integer) mVer.get(null);
                Log.d("VER", ver + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ver + "";
        }

        /**
         * A second host on another port, used by the uid-based pages above.
         */
        public static String _1287endPoint() {
            return "http://203.0.113.10:1287/";
        }

        /**
         * Unqualified endPoint() calls inside this class resolve to this method, not to
         * QAppApiGateway's.
         */
        public static String endPoint() {
            return "http://203.0.113.10:1009/";
        }
    }
}
