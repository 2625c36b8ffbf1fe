// Stand-in for the AMap navigation SDK (com.amap.api.navi.AMapNaviViewListener): events of the
// navigation view that the hosting Activity hears.
package com.amap.api.navi;

public interface AMapNaviViewListener {

    /** The view has been created and shown (called once after onCreate). */
    void onNaviViewLoaded();

    /** The user left navigation. */
    void onNaviCancel();

    /**
     * The view's back control was pressed.
     *
     * @return true to leave the Activity, false to stay
     */
    boolean onNaviBackClick();
}
