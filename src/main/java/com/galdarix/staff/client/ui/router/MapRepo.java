/*
 * Builds two static route tables that RouterActivity reads, once, when the class is first loaded.
 * One table holds exact lowercased paths, and the other holds lowercased prefixes that must be
 * followed by a single id segment. Each entry looks up its activity by name with Class.forName
 * inside its own try, so a class that cannot be found drops only that entry and prints the trace.
 * The maps are public and mutable, and RouterActivity and TailIdMatchHelper share them by
 * reference.
 */
package com.galdarix.staff.client.ui.router;

import android.os.Bundle;

import java.util.HashMap;

public class MapRepo {

    /**
     * Looked up by exact string match against the request path after that path is lowercased,
     * which is why every key is lowercased on insert: '/Index/Scan' is stored as '/index/scan'.
     */
    public static final HashMap<String, ActivityPathMap> fixedPathSegmentMap = new HashMap<>();

    /**
     * Keys here are prefixes. The router turns each into the regex '^' + key + '/\\w+$', so
     * '/index/goods' matches '/index/goods/42' but not '/index/goods' alone or '/index/goods/4/2'.
     * Keys go into the regex unescaped, so they should hold only letters and slashes.
     */
    public static final HashMap<String, ActivityPathMap> parameterPathSegmentMap = new HashMap<>();

    static {

        // Each registration sits in its own try, so one class name that cannot be resolved skips
        // only that route. The name is a plain string, so renaming an activity class is not caught
        // at compile time.
        try {
            Bundle bundle = new Bundle();
            Class<?> clz = Class.forName("com.galdarix.staff.client.ui.QRCodeReaderActivity");
            ActivityPathMap pathMap = new ActivityPathMap(clz, bundle);
            fixedPathSegmentMap.put("/Index/Scan".toLowerCase(), pathMap);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            Bundle bundle = new Bundle();

            Class<?> clz = Class.forName("com.galdarix.staff.client.ui.SystemMsgActivity");
            ActivityPathMap pathMap = new ActivityPathMap(clz, bundle);
            fixedPathSegmentMap.put("/Index/News".toLowerCase(), pathMap);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            Bundle bundle = new Bundle();
            // Several routes share MultiSeparateFragmentShellActivity and differ only by the
            // menuId int in their bundle, which reaches the started activity through putExtras.
            bundle.putInt("menuId", 10000);

            Class<?> clz = Class.forName("com.galdarix.staff.client.ui.MultiSeparateFragmentShellActivity");
            ActivityPathMap pathMap = new ActivityPathMap(clz, bundle);
            fixedPathSegmentMap.put("/Index/Navigation/Shop".toLowerCase(), pathMap);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putInt("menuId", 2000);

            Class<?> clz = Class.forName("com.galdarix.staff.client.ui.MultiSeparateFragmentShellActivity");
            ActivityPathMap pathMap = new ActivityPathMap(clz, bundle);
            // '/index/navigation/store' and '/index/store/more' carry the same menuId 2000, so
            // both start the shell activity with identical extras.
            fixedPathSegmentMap.put("/Index/Navigation/Store".toLowerCase(), pathMap);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putInt("menuId", 4000);

            Class<?> clz = Class.forName("com.galdarix.staff.client.ui.MultiSeparateFragmentShellActivity");
            ActivityPathMap pathMap = new ActivityPathMap(clz, bundle);
            fixedPathSegmentMap.put("/Index/Navigation/News".toLowerCase(), pathMap);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            Bundle bundle = new Bundle();

            Class<?> clz = Class.forName("com.galdarix.staff.client.ui.ShoppingPointsActivity");
            ActivityPathMap pathMap = new ActivityPathMap(clz, bundle);
            fixedPathSegmentMap.put("/Index/Navigation/Point".toLowerCase(), pathMap);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putInt("menuId", 6000);

            Class<?> clz = Class.forName("com.galdarix.staff.client.ui.MultiSeparateFragmentShellActivity");
            ActivityPathMap pathMap = new ActivityPathMap(clz, bundle);
            fixedPathSegmentMap.put("/Index/Navigation/Contact".toLowerCase(), pathMap);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            Bundle bundle = new Bundle();

            Class<?> clz = Class.forName("com.galdarix.staff.client.ui.ShoppingCartActivity");
            ActivityPathMap pathMap = new ActivityPathMap(clz, bundle);
            fixedPathSegmentMap.put("/Index/Navigation/ShopCart".toLowerCase(), pathMap);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            Bundle bundle = new Bundle();

            Class<?> clz = Class.forName("com.galdarix.staff.client.ui.ActivityCustomerServiceActivity");
            ActivityPathMap pathMap = new ActivityPathMap(clz, bundle);
            fixedPathSegmentMap.put("/Index/Navigation/Service".toLowerCase(), pathMap);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        try {
            Bundle bundle = new Bundle();

            Class<?> clz = Class.forName("com.galdarix.staff.client.ui.SimpleFeedbackActivity");
            ActivityPathMap pathMap = new ActivityPathMap(clz, bundle);
            fixedPathSegmentMap.put("/Index/Navigation/Suggestion".toLowerCase(), pathMap);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // An exact key is checked before the parameter table. So '/index/store/more' opens this
        // entry and 'more' is never passed as a shopId, while '/index/store/17' falls through to
        // ExperienceShopDetailActivity below.
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("menuId", 2000);

            Class<?> clz = Class.forName("com.galdarix.staff.client.ui.MultiSeparateFragmentShellActivity");
            ActivityPathMap pathMap = new ActivityPathMap(clz, bundle);
            fixedPathSegmentMap.put("/Index/Store/More".toLowerCase(), pathMap);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }


        // Parameter routes pass null, which the ActivityPathMap constructor turns into an empty
        // bundle. The only extra these targets receive is therefore the trailing segment, stored
        // under their key.
        try {

            Class<?> clz = Class.forName("com.galdarix.staff.client.ui.KnowLedgeDetailActivity");
            ActivityPathMap pathMap = new ActivityPathMap(clz, null).setLazyDelaySpecKey("infoId");
            // '/index/news' also exists in the fixed table. The bare path opens SystemMsgActivity,
            // while '/index/news/abc' opens KnowLedgeDetailActivity with infoId='abc'.
            parameterPathSegmentMap.put("/Index/News".toLowerCase(), pathMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            Class<?> clz = Class.forName("com.galdarix.staff.client.ui.CommodityDetailActivity");
            ActivityPathMap pathMap = new ActivityPathMap(clz, null).setLazyDelaySpecKey("commodityId");
            parameterPathSegmentMap.put("/Index/Goods".toLowerCase(), pathMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            Class<?> clz = Class.forName("com.galdarix.staff.client.ui.ExperienceShopDetailActivity");
            ActivityPathMap pathMap = new ActivityPathMap(clz, null).setLazyDelaySpecKey("shopId");
            parameterPathSegmentMap.put("/Index/Store".toLowerCase(), pathMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is the only parameter route with a non-empty bundle. '/index/search/shoes' starts
        // the shell activity with menuId 10000, the same as '/index/navigation/shop', plus
        // searchKey='shoes'.
        try {
            Bundle bundle = new Bundle();
            bundle.putInt("menuId", 10000);

            Class<?> clz = Class.forName("com.galdarix.staff.client.ui.MultiSeparateFragmentShellActivity");
            ActivityPathMap pathMap = new ActivityPathMap(clz, bundle).setLazyDelaySpecKey("searchKey");
            parameterPathSegmentMap.put("/Index/Search".toLowerCase(), pathMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
