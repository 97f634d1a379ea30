// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode.core.QRCodeView): no camera; pictures handed to decodeQRCode(Bitmap) are read as camera frames with zxing.
package cn.bingoogolapple.qrcode.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * A scanner view. The camera opens with the CAMERA permission; while it is open and spotting is
 * started, each picture given to {@link #decodeQRCode(Bitmap)} stands for a camera frame: the code
 * found in it, or null when none is found, goes to the delegate on the main thread, once per
 * {@link #startSpot()}. Frames also report when the scene turns dark or light again.
 */
public class QRCodeView extends FrameLayout {

    /** Mean luminance (0-255) below which a frame counts as dark. */
    private static final int DARK_LUMINANCE = 60;

    protected final ScanBoxView mScanBoxView;
    protected Delegate mDelegate;
    protected boolean mCameraOpened;
    protected boolean mSpotAble;
    protected boolean mDark;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScanBoxView = new ScanBoxView(context);
        mScanBoxView.setVisibility(GONE);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public ScanBoxView getScanBoxView() {
        return mScanBoxView;
    }

    /** Opens the camera, or reports an error to the delegate when it can't be opened. */
    public void startCamera() {
        if (mCameraOpened) {
            return;
        }
        // The stub opens no camera and only the CAMERA permission decides, whereas the library
        // tries to open the device camera and reports this error when that fails.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        mCameraOpened = true;
    }

    /** Stops spotting, hides the frame and closes the camera. */
    public void stopCamera() {
        stopSpot();
        mScanBoxView.setVisibility(GONE);
        mCameraOpened = false;
    }

    public void startSpot() {
        mSpotAble = true;
    }

    public void stopSpot() {
        mSpotAble = false;
    }

    public void showScanRect() {
        mScanBoxView.setVisibility(VISIBLE);
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /** A camera frame. Ignored while the camera is closed. */
    public void decodeQRCode(Bitmap picture) {
        // In the library, decodeQRCode(Bitmap) decodes the picture whatever the camera or spot
        // state and reports the result. Here the picture counts as a frame and is dropped while
        // the camera is closed or spotting is off.
        if (!mCameraOpened) {
            return;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, width, 0, 0, width, height);
        reportBrightness(pixels);
        if (!mSpotAble) {
            return;
        }
        mSpotAble = false;
        final String result = decode(width, height, pixels);
        mainHandler.post(() -> {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeSuccess(result);
            }
        });
    }

    private void reportBrightness(int[] pixels) {
        long sum = 0;
        for (int pixel : pixels) {
            sum += (((pixel >> 16) & 0xff) + 2 * ((pixel >> 8) & 0xff) + (pixel & 0xff)) / 4;
        }
        final boolean dark = pixels.length > 0 && sum / pixels.length < DARK_LUMINANCE;
        if (dark != mDark) {
            mDark = dark;
            mainHandler.post(() -> {
                if (mDelegate != null) {
                    mDelegate.onCameraAmbientBrightnessChanged(dark);
                }
            });
        }
    }

    private static String decode(int width, int height, int[] pixels) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(bitmap, hints).getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    public interface Delegate {

        /** The text read, or null when the frame held no code. */
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
