/*
 * Turns two-finger touch input into rotation callbacks. When a pointer goes down or up and exactly
 * two pointers are present, it stores the slope of the line from pointer 0 to pointer 1 as the
 * baseline. On each move with two or more pointers, it converts the old and new slopes to angles
 * with atan and reports the difference, together with the midpoint of the two pointers, to the
 * listener. The new slope then becomes the baseline.
 */
package com.bm.library;

import android.view.MotionEvent;

public class RotateGestureDetector {
    private float firstX;
    private float firstY;
    private float secondX;
    private float secondY;
    private float currentSlope;
    private float previousSlope;
    private RotationListener listener;
    public RotateGestureDetector(RotationListener listener) {
        this.listener=listener;
    }

    public void onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (motionEvent.getPointerCount() == 2)
                    previousSlope=computeSlope(motionEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                if (motionEvent.getPointerCount() > 1) {
                    currentSlope=computeSlope(motionEvent);
                    // atan keeps angles in the range -90..90, so the sign flips when the line
                    // passes vertical. For example, 85° followed by 95° (read as -85°) gives -170,
                    // and the 120 check below drops that jump.
                    double degrees = Math.toDegrees(Math.atan(currentSlope)) - Math.toDegrees(Math.atan(previousSlope));
                    // ignore jumps larger than 120 degrees
                    if(Math.abs(degrees)<=120){
                        // The midpoint uses the coordinates that computeSlope stored for this same
                        // event.
                        listener.onRotate((float) degrees,(secondX+firstX)/2,(secondY+ firstY)/2);
                    }

                    previousSlope = currentSlope;
                }

                break;
        }

    }

    private float computeSlope(MotionEvent motionEvent) {
        firstX=motionEvent.getX(0);
        firstY=motionEvent.getY(0);
        secondX=motionEvent.getX(1);
        secondY=motionEvent.getY(1);

        return (secondY - firstY) / (secondX - firstX);
    }
}
