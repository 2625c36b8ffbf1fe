// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.OverlayOptions): base of the things
// BaiduMap.addOverlay accepts.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
