/*
 * List widget that nests a RecyclerView with a vertical LinearLayoutManager inside a
 * SwipeRefreshLayout and reports to a single PullCallbackImpl. A pull or initLoad calls onRefresh,
 * and making the last row visible calls onLoadMore. The callback stops the spinner through
 * setRefreshing once a page is handled.
 */
package org.tormevel.ui.widget.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 下拉刷新、滑到底部加载下一页的列表
 */
public class PullToLoadView extends FrameLayout {

    private final SwipeRefreshLayout mSwipeRefreshLayout;
    private final RecyclerView mRecyclerView;
    private PullCallbackImpl mCallback;

    public PullToLoadView(Context context) {
        this(context, null);
    }

    public PullToLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mSwipeRefreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (mCallback != null) {
                mCallback.onRefresh();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // This cast relies on the LinearLayoutManager installed in the constructor; a
                // different layout manager would make it fail.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Fires on each scroll event while the last row is visible; for example, 20 rows
                // with row 19 visible call onLoadMore(20), and the callback filters out the
                // repeats.
                if (mCallback != null && manager.getItemCount() > 0
                        && manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
                    mCallback.onLoadMore(manager.getItemCount());
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Takes a color resource id, not a color value.
     */
    public void setLoadingColor(int colorRes) {
        mSwipeRefreshLayout.setColorSchemeResources(colorRes);
    }

    public void setPullCallback(PullCallbackImpl callback) {
        mCallback = callback;
    }

    /**
     * 从第一页开始加载
     */
    public void initLoad() {
        if (mCallback != null) {
            // setRefreshing(true) does not invoke the refresh listener, so onRefresh is called
            // directly after the spinner is shown.
            mSwipeRefreshLayout.setRefreshing(true);
            mCallback.onRefresh();
        }
    }

    public void isLoadMoreEnabled(boolean enabled) {
        if (mCallback != null) {
            mCallback.setLoadMoreEnabled(enabled);
        }
    }

    /**
     * Package-private; PullCallbackImpl.loadOK calls it to stop the spinner.
     */
    void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }
}
