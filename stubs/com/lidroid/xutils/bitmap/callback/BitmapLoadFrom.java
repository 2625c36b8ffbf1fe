// Stand-in for xUtils 2 (com.lidroid.xutils.bitmap.callback.BitmapLoadFrom): where a bitmap handed
// to BitmapLoadCallBack.onLoadCompleted came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    DISK_CACHE, URI
}
