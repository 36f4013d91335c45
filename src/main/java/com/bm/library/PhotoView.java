/*
 * Lets an image be zoomed and rotated with two fingers by folding both gestures into one Matrix.
 * Until enable() is called, touches get the default ImageView handling. After that, each event
 * goes to a ScaleGestureDetector and to a RotateGestureDetector that is given this view as its
 * RotationListener. Scaling and rotation both post-multiply mMatrix around the gesture focus and
 * then push it with setImageMatrix, so each step builds on all earlier ones.
 */
package com.bm.library;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放、旋转的图片，enable() 之后双指缩放与旋转生效
 */
public class PhotoView extends ImageView implements RotationListener {

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final RotateGestureDetector mRotateDetector;
    private boolean mEnabled;

    public PhotoView(Context context) {
        super(context);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // postScale keeps the focus point fixed: a factor of 1.1 at (100, 200) leaves that
                // point in place and moves everything else 10% farther from it.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
        mRotateDetector = new RotateGestureDetector(this);
    }

    /**
     * 打开缩放
     */
    public void enable() {
        mEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return super.onTouchEvent(event);
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // Start from the fitted image, then apply gestures on top of it.
            mMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        mScaleDetector.onTouchEvent(event);
        mRotateDetector.onTouchEvent(event);
        // Returning true claims the gesture, so both detectors keep receiving its later move and
        // up events.
        return true;
    }

    @Override
    public void onRotate(float degrees, float focusX, float focusY) {
        mMatrix.postRotate(degrees, focusX, focusY);
        setImageMatrix(mMatrix);
    }
}
