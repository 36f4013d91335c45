/*
 * Stand-in for the org.lqos.zxing scanner fragment (the camera is a device; no registry here serves
 * the library). It shows no preview: a camera frame handed to decodeFrame is decoded with zxing core
 * and the result goes to the listener. The flashlight is a flag.
 */
package org.lqos.zxing.activity;

import android.app.Fragment;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class QRCodeFragment extends Fragment {

    public interface QRListener {
        void onResult(Result result, String content, Bitmap frame);
    }

    private QRListener mListener;
    private boolean mFlashlightOn;

    public void setQRRLinster(QRListener listener) {
        mListener = listener;
    }

    /**
     * 切换闪光灯，返回切换后是否开启
     */
    public boolean toggleFlashlight() {
        mFlashlightOn = !mFlashlightOn;
        return mFlashlightOn;
    }

    /**
     * Decodes one camera frame; a frame with no code is dropped, as the scanner waits for the next.
     */
    public void decodeFrame(Bitmap frame) {
        int[] pixels = new int[frame.getWidth() * frame.getHeight()];
        frame.getPixels(pixels, 0, frame.getWidth(), 0, 0, frame.getWidth(), frame.getHeight());
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(frame.getWidth(), frame.getHeight(), pixels))));
            if (mListener != null) {
                mListener.onResult(result, result.getText(), frame);
            }
        } catch (NotFoundException e) {
            // no code in this frame
        }
    }
}
