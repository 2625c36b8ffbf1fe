// Stand-in for xUtils 2 (com.lidroid.xutils.bitmap.callback.BitmapLoadFrom): where a bitmap handed
// to BitmapLoadCallBack.onLoadCompleted came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
