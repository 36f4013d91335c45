package com.bm.library;

public interface RotationListener {
    /**
     * @param degrees 本次转过的角度
     * @param focusX  两指中点 X
     * @param focusY  两指中点 Y
     */
    void onRotate(float degrees, float focusX, float focusY);
}
