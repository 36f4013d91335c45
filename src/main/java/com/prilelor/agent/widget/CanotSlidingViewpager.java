/*
 * A ViewPager that filters touch events by the horizontal distance from the finger's down point.
 * It passes an event to the pager only when mScrollType allows the drag direction.
 */
package com.prilelor.agent.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可限制滑动方向的 ViewPager：-1 两边都可滑，1 只能滑向上一页，2 只能滑向下一页，3 不能滑动
 */
public class CanotSlidingViewpager extends ViewPager {

    private int mScrollType = -1;
    private float mDownX;

    public CanotSlidingViewpager(Context context) {
        super(context);
    }

    public CanotSlidingViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollType(int scrollType) {
        mScrollType = scrollType;
    }

    private boolean allowed(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down position is the reference for every later event of the same gesture.
            mDownX = ev.getX();
        }
        // Positive dx means the finger moved right: with the down at 300 and the finger now at
        // 250, dx is -50, which type 1 rejects and type 2 accepts.
        float dx = ev.getX() - mDownX;
        switch (mScrollType) {
            case 1:
                return dx >= 0;
            case 2:
                return dx <= 0;
            case 3:
                return false;
            default:
                return true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the move is not allowed, super is skipped and false is returned, so the pager
        // neither intercepts nor scrolls.
        return allowed(ev) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return allowed(ev) && super.onTouchEvent(ev);
    }
}
