// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.utils.GSYVideoType): process-wide player
// settings, the picture's show type (how it is fitted into the view) and whether hardware
// (MediaCodec) decoding is asked for.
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
    private static boolean sMediaCodec = false;

    private GSYVideoType() {
    }

    public static void setShowType(int type) {
        sShowType = type;
    }

    public static int getShowType() {
        return sShowType;
    }

    /** Asks for hardware decoding; android.media.MediaPlayer decides this itself, so it is a setting only. */
    public static void enableMediaCodec() {
        sMediaCodec = true;
    }

    public static void disableMediaCodec() {
        sMediaCodec = false;
    }

    public static boolean isMediaCodec() {
        return sMediaCodec;
    }
}
