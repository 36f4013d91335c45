/*
 * A CanotSlidingViewpager with a simple on/off switch for swiping.
 */
package com.prilelor.agent.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可关闭左右滑动的 ViewPager
 */
public class NoScrollViewPager extends CanotSlidingViewpager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        // true sets type 3, which blocks both directions; false sets -1, which allows both and
        // replaces any earlier scroll type.
        setScrollType(noScroll ? 3 : -1);
    }
}
