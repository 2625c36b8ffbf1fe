/*
 * Reads a media file's duration with the platform MediaMetadataRetriever and converts it to
 * seconds. An empty path, missing metadata or any exception gives 0.
 */
package com.selrato.corp.utils;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

/**
 * 媒体文件信息
 */
public class MediaUtil {
    /**
     * @return 视频时长（秒），无法读取时为0
     */
    public static float getVideoLength(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0f;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration key is given in milliseconds, and dividing by 1000f keeps the fraction:
            // "2500" becomes 2.5 seconds.
            return TextUtils.isEmpty(duration) ? 0f : Long.parseLong(duration) / 1000f;
        } catch (Exception e) {
            e.printStackTrace();
            return 0f;
        } finally {
            try {
                // release runs on every path, including the returns inside try. Its own exception
                // is swallowed, so it cannot replace the value already being returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
