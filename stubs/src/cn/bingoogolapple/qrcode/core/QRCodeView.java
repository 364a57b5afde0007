// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode.core.QRCodeView, 1.3.x not served): the scanning view. The
// camera is a device that is not here, so the camera calls only keep the view's state and no preview frame
// ever arrives; decodeQRCode(path) decodes a picture file on a worker thread and answers on the main thread.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class QRCodeView extends RelativeLayout {

    private static final int MAX_SIDE = 1024;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Delegate delegate;
    private boolean cameraOn;
    private boolean spotting;
    private boolean flashlightOn;
    private boolean destroyed;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface Delegate {
        /** text is null when nothing could be decoded. */
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();

        void onCameraAmbientBrightnessChanged(boolean isDark);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        spotting = false;
        flashlightOn = false;
        cameraOn = false;
    }

    /** Decodes the preview frames from now on. */
    public void startSpot() {
        spotting = true;
    }

    public void showScanRect() {
        setVisibility(VISIBLE);
    }

    /** The flashlight belongs to the open camera. */
    public void openFlashlight() {
        flashlightOn = cameraOn;
    }

    public void closeFlashlight() {
        flashlightOn = false;
    }

    public void onDestroy() {
        stopCamera();
        destroyed = true;
        delegate = null;
    }

    /** Decodes the code in the picture file at path. */
    public void decodeQRCode(final String path) {
        new Thread(() -> {
            String result = null;
            try {
                result = path == null ? null : processBitmapData(loadBitmap(path));
            } catch (RuntimeException e) {
                Log.w("QRCodeView", "cannot decode " + path, e);
            }
            final String text = result;
            mainHandler.post(() -> {
                if (!destroyed && delegate != null) {
                    delegate.onScanQRCodeSuccess(text);
                }
            });
        }, "QRCodeView-decode").start();
    }

    private static Bitmap loadBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Log.w("QRCodeView", "cannot read " + path, e);
            return null;
        }
    }

    /** @return the code's text, or null when the bitmap is null or holds no code */
    protected abstract String processBitmapData(Bitmap bitmap);
}
