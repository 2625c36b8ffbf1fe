// Stand-in for small-video-record2 (com.mabeijianxi.smallvideorecord2.LocalMediaCompress). The
// H.264 re-encoder is a native engine outside this build, so startCompress hands back the given
// video unchanged and makes its thumbnail: the frame at the configured second, read with
// MediaMetadataRetriever and written as JPEG next to the video (or to the temp folder when that is
// not writable). The thumbnail path is null when no frame could be read or written.
package com.mabeijianxi.smallvideorecord2;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;
import com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class LocalMediaCompress {

    private static final int JPEG_QUALITY = 80;

    private final LocalMediaConfig config;

    public LocalMediaCompress(LocalMediaConfig config) {
        this.config = config;
    }

    /** Runs synchronously; call it off the main thread. */
    public OnlyCompressOverBean startCompress() {
        OnlyCompressOverBean result = new OnlyCompressOverBean();
        String videoPath = config.getVideoPath();
        result.setVideoPath(videoPath);
        File video = new File(videoPath);
        if (video.isFile()) {
            result.setPicPath(writeThumbnail(video, config.getCaptureThumbnailsTime()));
        }
        return result;
    }

    private static String writeThumbnail(File video, int second) {
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getAbsolutePath());
            frame = retriever.getFrameAtTime(Math.max(0, second) * 1000000L,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            frame = null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing more to free
            }
        }
        if (frame == null) {
            return null;
        }
        String name = video.getName();
        int dot = name.lastIndexOf('.');
        String thumbName = (dot > 0 ? name.substring(0, dot) : name) + "_thumb.jpg";
        File dir = video.getParentFile();
        if (dir == null || !dir.canWrite()) {
            dir = new File(System.getProperty("java.io.tmpdir"));
        }
        File out = new File(dir, thumbName);
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            if (!frame.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os)) {
                return null;
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            frame.recycle();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignored) {
                    // the file is complete or already reported as failed
                }
            }
        }
    }
}
