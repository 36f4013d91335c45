/*
 * An abstract app-side subclass of the library pull-to-load callback; its constructor only hands
 * the PullToLoadView to its base.
 */
package com.prilelor.agent.widget;

import org.tormevel.ui.widget.pulltorefresh.PullToLoadView;

/**
 * 列表分页回调，即 org.tormevel.ui.widget.pulltorefresh.PullCallbackImpl
 */
public abstract class PullCallbackImpl extends org.tormevel.ui.widget.pulltorefresh.PullCallbackImpl {

    public PullCallbackImpl(PullToLoadView pullToLoadView) {
        super(pullToLoadView);
    }
}
