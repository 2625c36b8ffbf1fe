// Stand-in for the zxinglib scanner module (com.afun.zxinglib.ScanView.ZXingScannerViewNew): a
// FrameLayout that hosts the scan screen's layout. The camera is a device outside this build, so
// frames are handed in through onPreviewFrame (luminance bytes); while the "camera" is started
// they are decoded with zxing core (MultiFormatReader, limited to the set formats) and a decoded
// Result goes to the ResultHandler on the main thread. After a result, decoding pauses until the
// next startCamera. The scan window, focus and flash settings have no camera to go to.
package com.afun.zxinglib.ScanView;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ZXingScannerViewNew extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MultiFormatReader reader = new MultiFormatReader();
    private ResultHandler resultHandler;
    private List<BarcodeFormat> formats;
    private volatile boolean previewing;

    public ZXingScannerViewNew(Context context) {
        super(context);
        initReader();
    }

    /** Inflates the layout into this view, so its children are found through the Activity. */
    public void setContentView(int layoutResId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /** The barcode formats to look for; null or empty means all formats zxing reads. */
    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = formats == null ? null : new ArrayList<>(formats);
        initReader();
    }

    public void setQrSize(QrSize qrSize) {
    }

    public void setAutoFocus(boolean autoFocus) {
    }

    public void setFlash(boolean flash) {
    }

    /** Starts taking frames; -1 means the default (back) camera. */
    public void startCamera(int cameraId) {
        previewing = true;
    }

    public void stopCamera() {
        previewing = false;
    }

    /**
     * A camera frame: its first width * height bytes are the luminance (Y) plane, as in NV21.
     *
     * @return whether a code was found
     */
    public boolean onPreviewFrame(byte[] data, int width, int height) {
        if (!previewing || data == null || data.length < width * height) {
            return false;
        }
        return decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
    }

    private synchronized boolean decode(LuminanceSource source) {
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return false;
        } finally {
            reader.reset();
        }
        previewing = false;
        final Result delivered = result;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (resultHandler != null) {
                    resultHandler.handleResult(delivered);
                }
            }
        });
        return true;
    }

    private synchronized void initReader() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (formats != null && !formats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
    }

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    public interface QrSize {
        /** The scan window in view pixels, or null while it is not laid out. */
        Rect getDetectRect();
    }
}
