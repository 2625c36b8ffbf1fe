// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.utils.GSYVideoType): process-wide player
// settings: the picture's show type (how it is fitted into the view); the hardware (MediaCodec)
// decoding request is android.media.MediaPlayer's own choice, so it is taken and ignored.
package com.shuyu.gsyvideoplayer.utils;

public final class GSYVideoType {

    /** The video's own aspect ratio, fitted inside the view. */
    public static final int SCREEN_TYPE_DEFAULT = 0;
    /** Forced 16:9, fitted inside the view. */
    public static final int SCREEN_TYPE_16_9 = 1;
    /** Forced 4:3, fitted inside the view. */
    public static final int SCREEN_TYPE_4_3 = 2;
    /** Stretched over the whole view. */
    public static final int SCREEN_TYPE_FULL = 4;

    private static int sShowType = SCREEN_TYPE_DEFAULT;

    private GSYVideoType() {
    }

    public static void setShowType(int type) {
        sShowType = type;
    }

    public static int getShowType() {
        return sShowType;
    }

    public static void enableMediaCodec() {
    }

    public static void disableMediaCodec() {
    }
}
