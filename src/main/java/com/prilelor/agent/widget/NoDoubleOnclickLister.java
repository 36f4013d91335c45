/*
 * Click listener that forwards to onNoDoubleClick at most once per interval; subclasses override
 * that method.
 */
package com.prilelor.agent.widget;

import android.view.View;

/**
 * 防重复点击：间隔（秒）内的再次点击被忽略
 */
public class NoDoubleOnclickLister implements View.OnClickListener {

    private final long mIntervalMillis;
    private long mLastClickTime;

    public NoDoubleOnclickLister(int intervalSeconds) {
        mIntervalMillis = intervalSeconds * 1000L;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Only accepted clicks restart the timer: with a 2 s interval, clicks at 0, 1.5 and 2 s
        // let the first and last through.
        if (mLastClickTime == 0 || now - mLastClickTime >= mIntervalMillis) {
            mLastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public void onNoDoubleClick(View v) {
    }
}
